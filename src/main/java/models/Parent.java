/*
 * Holds the list-row fields of one issue as strings: its number, status code, date, time and a
 * combined dateTime, with arrChild carrying the detail.
 */
package models;

import java.util.ArrayList;

/**
 * The list row of one issue; arrChild holds its detail row.
 */
public class Parent
{
    private String issueNo;
    private String statusType;
    private String date;
    private String time;
    private String dateTime;
    /**
     * Public and null until assigned; the tests give it a list of one Child, which is then read
     * back at index 0.
     */
    public ArrayList<Child> arrChild;

    public Parent()
    {

    }

    public String getIssueNo()
    {
        return issueNo;
    }

    public void setIssueNo(String issueNo)
    {
        this.issueNo = issueNo;
    }

    public String getStatusType()
    {
        return statusType;
    }

    public void setStatusType(String statusType)
    {
        this.statusType = statusType;
    }

    public String getDate()
    {
        return date;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public String getTime()
    {
        return time;
    }

    public void setTime(String time)
    {
        this.time = time;
    }

    public String getDateTime()
    {
        return dateTime;
    }

    public void setDateTime(String dateTime)
    {
        this.dateTime = dateTime;
    }
}

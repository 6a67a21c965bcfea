/*
 * Holds what the screens and local tables keep for one issue beyond its list row: the text fields
 * set from the form or read back from the tables, five image name slots, and the photos themselves
 * as Media objects in arrImages. Every field is a string, codes such as severity and incident
 * included, and each stays null until it is set; the tests store an empty string for imdCause_id.
 */
package models;

import java.util.ArrayList;

/**
 * The detail of one issue; plantName holds the plant id, the screens look its name up.
 */
public class Child
{
    private String title;
    private String issueDesc;
    private String severity;
    private String incident;
    private String plantName;
    /**
     * In the tests this holds a place name and a pair of coordinates in one string, split by a
     * slash.
     */
    private String locationDesc;
    private String imdCause_id;
    private String description;
    /**
     * popupAction and createdOn are written into the pending table and read back with it.
     */
    private String popupAction;
    private String createdOn;
    private String type;
    private String subType;
    /**
     * These five names are kept apart from arrImages; nothing here ties their number or their
     * order to the photos in the list.
     */
    private String image1Name;
    private String image2Name;
    private String image3Name;
    private String image4Name;
    private String image5Name;
    /**
     * Starts as an empty list rather than null, so callers can add photos straight away through
     * getArrImages.
     */
    private ArrayList<Media> arrImages = new ArrayList<Media>();

    public Child()
    {

    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getIssueDesc()
    {
        return issueDesc;
    }

    public void setIssueDesc(String issueDesc)
    {
        this.issueDesc = issueDesc;
    }

    public String getSeverity()
    {
        return severity;
    }

    public void setSeverity(String severity)
    {
        this.severity = severity;
    }

    public String getIncident()
    {
        return incident;
    }

    public void setIncident(String incident)
    {
        this.incident = incident;
    }

    public String getPlantName()
    {
        return plantName;
    }

    public void setPlantName(String plantName)
    {
        this.plantName = plantName;
    }

    public String getLocationDesc()
    {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc)
    {
        this.locationDesc = locationDesc;
    }

    public String getImdCause_id()
    {
        return imdCause_id;
    }

    public void setImdCause_id(String imdCause_id)
    {
        this.imdCause_id = imdCause_id;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getPopupAction()
    {
        return popupAction;
    }

    public void setPopupAction(String popupAction)
    {
        this.popupAction = popupAction;
    }

    public String getCreatedOn()
    {
        return createdOn;
    }

    public void setCreatedOn(String createdOn)
    {
        this.createdOn = createdOn;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getSubType()
    {
        return subType;
    }

    public void setSubType(String subType)
    {
        this.subType = subType;
    }

    public String getImage1Name()
    {
        return image1Name;
    }

    public void setImage1Name(String image1Name)
    {
        this.image1Name = image1Name;
    }

    public String getImage2Name()
    {
        return image2Name;
    }

    public void setImage2Name(String image2Name)
    {
        this.image2Name = image2Name;
    }

    public String getImage3Name()
    {
        return image3Name;
    }

    public void setImage3Name(String image3Name)
    {
        this.image3Name = image3Name;
    }

    public String getImage4Name()
    {
        return image4Name;
    }

    public void setImage4Name(String image4Name)
    {
        this.image4Name = image4Name;
    }

    public String getImage5Name()
    {
        return image5Name;
    }

    public void setImage5Name(String image5Name)
    {
        this.image5Name = image5Name;
    }

    public ArrayList<Media> getArrImages()
    {
        return arrImages;
    }

    /**
     * Keeps the caller's list object itself, so later changes made through either reference are
     * seen by both.
     */
    public void setArrImages(ArrayList<Media> arrImages)
    {
        this.arrImages = arrImages;
    }
}

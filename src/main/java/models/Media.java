package models;

/**
 * One photo of an issue: the issue (or form slot) it belongs to and its JPEG bytes.
 */
public class Media
{
    private String incidentId;
    private byte[] arrImage;

    public Media()
    {

    }

    public String getIncidentId()
    {
        return incidentId;
    }

    public void setIncidentId(String incidentId)
    {
        this.incidentId = incidentId;
    }

    public byte[] getArrImage()
    {
        return arrImage;
    }

    public void setArrImage(byte[] arrImage)
    {
        this.arrImage = arrImage;
    }
}

package models;

/**
 * A plant from the plant master; the branch name is the label the screens show.
 */
public class Plant
{
    private String plantId;
    private String plantName;
    private String branchName;
    private String city;
    private String postalCode;

    public Plant()
    {

    }

    /**
     * ArrayAdapters show the branch name as the row text.
     */
    @Override
    public String toString() {
        return branchName;
    }

    public String getPlantId()
    {
        return plantId;
    }

    public void setPlantId(String plantId)
    {
        this.plantId = plantId;
    }

    public String getPlantName()
    {
        return plantName;
    }

    public void setPlantName(String plantName)
    {
        this.plantName = plantName;
    }

    public String getBranchName()
    {
        return branchName;
    }

    public void setBranchName(String branchName)
    {
        this.branchName = branchName;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public void setPostalCode(String postalCode)
    {
        this.postalCode = postalCode;
    }
}

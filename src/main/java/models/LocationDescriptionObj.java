/*
 * Holds a location's id, description and plant id, set either through the three-argument
 * constructor or through the setters. toString returns only the description, so anything that
 * prints the object shows that text.
 */
package models;

public class LocationDescriptionObj
{
    private String LocationId;
    private String LocationDesc;
    private String PlantId;

    public LocationDescriptionObj()
    {

    }
    public LocationDescriptionObj(String locationId, String locationDesc, String plantId)
    {
        this.LocationId = locationId;
        this.LocationDesc = locationDesc;
        this.PlantId = plantId;
    }

    @Override
    public String toString() {
        // Returns null after the no-argument constructor until setLocationDesc is called.
        return LocationDesc;
    }

    public String getLocationId()
    {
        return LocationId;
    }

    public void setLocationId(String locationId)
    {
        this.LocationId = locationId;
    }

    public String getLocationDesc()
    {
        return LocationDesc;
    }

    public void setLocationDesc(String locationDesc)
    {
        this.LocationDesc = locationDesc;
    }

    public String getPlantId()
    {
        return PlantId;
    }

    public void setPlantId(String plantId)
    {
        this.PlantId = plantId;
    }
}

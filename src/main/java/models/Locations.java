/*
 * Carries the same location id, description and plant id as LocationDescriptionObj, plus a
 * VarPlant value. The fields have package access, so other classes in models can read them
 * directly as well as through the getters.
 */
package models;

public class Locations
{
    String VarPlant;
    String LocationId;
    String LocationDesc;
    String PlantId;

    public Locations()
    {

    }
    @Override
    public String toString() {
        // Gives null when the description was never set.
        return LocationDesc;
    }

    /**
     * VarPlant comes first, so all four String arguments must be passed in this exact order.
     */
    public Locations(String varPlant, String locationId, String locationDesc, String plantId)
    {
        this.VarPlant = varPlant;
        this.LocationId = locationId;
        this.LocationDesc = locationDesc;
        this.PlantId = plantId;
    }

    public String getVarPlant()
    {
        return VarPlant;
    }

    public void setVarPlant(String varplant)
    {
        this.VarPlant = varplant;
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

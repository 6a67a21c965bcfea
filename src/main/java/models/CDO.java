package models;

/**
 * A code and its label from a master table (category, severity, status, title).
 */
public class CDO
{
    private String id;
    private String value;

    public CDO()
    {

    }

    /**
     * ArrayAdapters show the label as the row text.
     */
    @Override
    public String toString() {
        return value;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}

package models;

/**
 * An immediate cause from the immediate-cause master.
 */
public class ImmediateCause
{
    private String cause_id;
    private String description;

    public ImmediateCause()
    {

    }

    /**
     * ArrayAdapters show the description as the row text.
     */
    @Override
    public String toString() {
        return description;
    }

    public String getCause_id()
    {
        return cause_id;
    }

    public void setCause_id(String cause_id)
    {
        this.cause_id = cause_id;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}

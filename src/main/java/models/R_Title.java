package models;

/**
 * A Raksha title: its type and subtype codes and the title text.
 */
public class R_Title
{
    private String type;
    private String subType;
    private String title;

    public R_Title()
    {

    }

    /**
     * ArrayAdapters show the title as the row text.
     */
    @Override
    public String toString() {
        return title;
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

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}

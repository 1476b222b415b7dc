package app.api;

/**
 * Holder of id, name and description. id reads 0 and both strings read null until set.
 */
public class ReportField {

    public int id;
    public String name;
    public String description;

    //region ### PROPERTIES ###

    /**
     * Gets automatic field 'description' of type 'ReportField'
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets automatic field 'id' of type 'ReportField'
     */
    public int getId() {
        return id;
    }

    /**
     * Gets automatic field 'name' of type 'ReportField'
     */
    public String getName() {
        return name;
    }

    /**
     * Sets automatic field 'description' of type 'ReportField'
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets automatic field 'id' of type 'ReportField'
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets automatic field 'name' of type 'ReportField'
     */
    public void setName(String name) {
        this.name = name;
    }

    //endregion
}

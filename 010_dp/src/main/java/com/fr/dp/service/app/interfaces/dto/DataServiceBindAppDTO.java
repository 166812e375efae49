/*
 * Plain bean describing one app bound to an API. It is created empty for deserialisation or filled
 * at once through the four-argument constructor, and its getters and setters only copy fields.
 */
package com.fr.dp.service.app.interfaces.dto;

/**
 * An app bound to an API, as listed for the API: id, name, catalog path and description.
 */
public class DataServiceBindAppDTO {

    private String id;

    private String name;

    private String path;

    private String description;

    public DataServiceBindAppDTO() {
    }

    /**
     * Arguments are stored as given, with no null checks, in the order id, name, path,
     * description.
     */
    public DataServiceBindAppDTO(String id, String name, String path, String description) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

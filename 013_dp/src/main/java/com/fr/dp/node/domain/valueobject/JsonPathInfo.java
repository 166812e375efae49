package com.fr.dp.node.domain.valueobject;

import com.fr.dp.util.Configuration;

/**
 * One value taken out of a JSON field: the field, the name of the new column and its JSON path.
 */
public class JsonPathInfo {

    private String fieldName;

    private String name;

    private String path;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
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

    /**
     * The form the JSON parse step reads: fieldName, name and path.
     */
    public Configuration toConfiguration() {
        Configuration configuration = Configuration.newDefault();
        configuration.set("fieldName", fieldName);
        configuration.set("name", name);
        configuration.set("path", path);
        return configuration;
    }
}

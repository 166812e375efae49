/*
 * Mutable value holder for one function entry: three constructors cover an empty bean, a name
 * alone, and all four values, and every value can also be changed later through its setter.
 */
package com.fr.dp.datasource.connection.bean;

/**
 * A remote-enabled function module of the SAP system: its name, function group, application
 * area and short text.
 */
public class SapErpFunction {

    private String name;

    private String groupName;

    private String application;

    private String description;

    /**
     * Leaves every value null, for code that builds the entry through the setters.
     */
    public SapErpFunction() {
    }

    /**
     * Fills only the name; group, application and description stay null until they are set.
     */
    public SapErpFunction(String name) {
        this.name = name;
    }

    public SapErpFunction(String name, String groupName, String application, String description) {
        this.name = name;
        this.groupName = groupName;
        this.application = application;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

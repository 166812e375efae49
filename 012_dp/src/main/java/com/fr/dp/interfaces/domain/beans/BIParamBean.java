/*
 * Mutable carrier for one parameter of a public data table, with a no-argument constructor and
 * setters so it can be filled field by field.
 */
package com.fr.dp.interfaces.domain.beans;

/**
 * A parameter of a public data table: name, type and default value.
 */
public class BIParamBean {

    private String name;

    private String type;

    /**
     * The value is typed Object so that a default of any kind fits, and nothing here checks it
     * against type.
     */
    private Object value;

    public BIParamBean() {
    }

    public BIParamBean(String name, String type, Object value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}

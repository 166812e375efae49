/*
 * Mutable pair of a column name and a type name, both plain strings. The no-argument constructor
 * leaves both null for the setters to fill.
 */
package com.fr.dp.domain.valueobject;

/**
 * A column name with its type name.
 */
public class ColumnBean {

    private String name;

    private String type;

    public ColumnBean() {
    }

    public ColumnBean(String name, String type) {
        this.name = name;
        this.type = type;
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
}

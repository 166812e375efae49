package com.solberix.direct.impl.direct.service;

import com.solberix.constant.Type;

import java.io.Serializable;

/**
 * Name and value type of a column of a table schema.
 */
public class ColumnInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final Type type;

    public ColumnInfo(String name, Type type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }
}

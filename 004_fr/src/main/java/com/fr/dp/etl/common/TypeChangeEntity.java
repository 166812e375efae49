package com.fr.dp.etl.common;

import java.io.Serializable;

/**
 * Target type name of a column cast ("date", "timestamp", "long", ...) with an optional
 * date/number format.
 */
public class TypeChangeEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;

    private String format;

    public TypeChangeEntity() {
    }

    public TypeChangeEntity(String type, String format) {
        this.type = type;
        this.format = format;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }
}

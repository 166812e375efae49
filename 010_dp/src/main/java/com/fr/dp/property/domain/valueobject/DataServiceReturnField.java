package com.fr.dp.property.domain.valueobject;

/**
 * A field returned by a data service API: name, type name and comment.
 */
public class DataServiceReturnField {

    private final String name;

    private final String type;

    private final String comment;

    public DataServiceReturnField(String name, String type, String comment) {
        this.name = name;
        this.type = type;
        this.comment = comment;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getComment() {
        return comment;
    }
}

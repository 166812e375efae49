/*
 * Pairs a field name with a type string; both constructors store the values exactly as given, null
 * included, and nothing checks the type text.
 */
package com.fr.dp.node.domain.valueobject;

/**
 * A field name with its type.
 */
public class TypeField {

    private String name;

    private String type;

    public TypeField() {
    }

    public TypeField(String name, String type) {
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

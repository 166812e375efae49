/*
 * Names a kind of server operation by a type name and a type id. equals and hashCode use both
 * strings, so two types match only when both match. Either string may be null, because
 * Objects.equals and Objects.hash are used.
 */
package com.lorbenex.polars.api;

import java.util.Objects;

/**
 * The kind of a server operation: a name and a fixed identifier. Two types are equal when both
 * match.
 */
public class OperationType {

    private final String typeName;
    private final String typeId;

    public OperationType(String typeName, String typeId) {
        this.typeName = typeName;
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OperationType that = (OperationType) o;
        return Objects.equals(typeName, that.typeName) && Objects.equals(typeId, that.typeId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeName, typeId);
    }

    @Override
    public String toString() {
        // Prints as typeName(typeId); a null part prints as null.
        return typeName + "(" + typeId + ")";
    }
}

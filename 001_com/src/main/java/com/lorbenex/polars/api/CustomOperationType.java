package com.lorbenex.polars.api;

import java.util.Objects;

/**
 * The kind of a custom operation as the client names it: a type name and the type id the server
 * looks the operation up by. Two types with the same id are equal.
 */
public final class CustomOperationType {
    private final String typeName;
    private final String typeId;

    public CustomOperationType(String typeName, String typeId) {
        this.typeName = Objects.requireNonNull(typeName, "typeName is null");
        this.typeId = Objects.requireNonNull(typeId, "typeId is null");
    }

    public static CustomOperationType create(String typeName, String typeId) {
        return new CustomOperationType(typeName, typeId);
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof CustomOperationType && typeId.equals(((CustomOperationType) o).typeId));
    }

    @Override
    public int hashCode() {
        return typeId.hashCode();
    }

    @Override
    public String toString() {
        return typeName + "[" + typeId + "]";
    }
}

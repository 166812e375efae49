/*
 * Identifies a custom operation by a name and a UUID string. Identity rests on the UUID alone, so
 * it serves as the map key in ModuleCustomOperations.
 */
package com.lorbenex.polars.module;

import java.util.Objects;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自定义操作标记
 */
public class CustomOperationType {
    private static final Logger LOGGER = LoggerFactory.getLogger(CustomOperationType.class);

    private final String typeName;
    private final String typeUuid;

    public CustomOperationType(String typeName, String typeUuid) {
        this.typeName = typeName;
        this.typeUuid = typeUuid;
    }

    public static CustomOperationType create(String typeName, String typeUuid) {
        return new CustomOperationType(typeName, typeUuid);
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeUuid() {
        return typeUuid;
    }

    /**
     * The name takes no part in equality, so two types with the same UUID but different names are
     * equal. Registering the second one under ModuleCustomOperations is then rejected as a
     * duplicate.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CustomOperationType that = (CustomOperationType) o;
        return Objects.equals(typeUuid, that.typeUuid);
    }

    /**
     * Hashes only the UUID, so it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(typeUuid);
    }

    /**
     * For example, name "a" and UUID "u" give CustomOperationType[typeName='a', typeUuid='u'].
     */
    @Override
    public String toString() {
        return new StringJoiner(", ", CustomOperationType.class.getSimpleName() + "[", "]")
                .add("typeName='" + typeName + "'")
                .add("typeUuid='" + typeUuid + "'")
                .toString();
    }
}

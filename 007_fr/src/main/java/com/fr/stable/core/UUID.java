/*
 * Immutable wrapper of a random java.util.UUID; equality, hash and text all delegate to the
 * wrapped value.
 */
package com.fr.stable.core;

/**
 * Random unique id.
 */
public final class UUID {

    private final java.util.UUID value;

    private UUID(java.util.UUID value) {
        this.value = value;
    }

    /**
     * java.util.UUID.randomUUID builds a version 4 id from a cryptographically strong random
     * generator.
     */
    public static UUID randomUUID() {
        return new UUID(java.util.UUID.randomUUID());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UUID && value.equals(((UUID) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    /**
     * The usual 36-character form, e.g. 123e4567-e89b-12d3-a456-426614174000.
     */
    @Override
    public String toString() {
        return value.toString();
    }
}

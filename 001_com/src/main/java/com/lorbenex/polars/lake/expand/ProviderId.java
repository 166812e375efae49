/*
 * Wraps a provider's id string, rejecting null. Equality and hash code depend only on that string,
 * so two instances with the same id are interchangeable as map keys.
 */
package com.lorbenex.polars.lake.expand;

import java.util.Objects;

/**
 * Identifies a source that puts entries into a dam.
 */
public final class ProviderId {
    private final String id;

    public ProviderId(String id) {
        this.id = Objects.requireNonNull(id, "id is null");
    }

    public String getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ProviderId && id.equals(((ProviderId) o).id));
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}

/*
 * Holds an immutable, non-null pair of a name and a uuid with value equality, so identities can
 * key hash maps and sets; toString gives name(uuid).
 */
package com.lorbenex.polars.ubs;

import java.util.Objects;

/**
 * A storage node: its name and unique id. Two identities are equal when both are.
 */
public class NodeIdentity {
    private final String name;
    private final String uuid;

    public NodeIdentity(String name, String uuid) {
        // Checking at construction means equals and hashCode never see null.
        this.name = Objects.requireNonNull(name, "name is null");
        this.uuid = Objects.requireNonNull(uuid, "uuid is null");
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NodeIdentity that = (NodeIdentity) o;
        // A renamed node keeping its uuid is a different identity.
        return name.equals(that.name) && uuid.equals(that.uuid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, uuid);
    }

    @Override
    public String toString() {
        return name + "(" + uuid + ")";
    }
}

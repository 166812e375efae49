/*
 * Identity of one node: its id, the version of its role snapshot and its role name. equals and
 * hashCode cover all three, so the same id at another version is a different identity; id and name
 * may be null.
 */
package com.lorbenex.polars.api.node;

import java.util.Objects;

/**
 * Identity of one node: its id, the version of its role snapshot and its role name.
 */
public class NodeIdentity {

    private final String id;
    private final long version;
    private final String name;

    public NodeIdentity(String id, long version, String name) {
        this.id = id;
        this.version = version;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public long getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NodeIdentity)) return false;
        NodeIdentity that = (NodeIdentity) o;
        // Version is compared as a primitive; id and name go through Objects.equals, so two nulls
        // match.
        return version == that.version &&
                Objects.equals(id, that.id) &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, version, name);
    }

    @Override
    public String toString() {
        return "NodeIdentity{id='" + id + "', version=" + version + ", name='" + name + "'}";
    }
}

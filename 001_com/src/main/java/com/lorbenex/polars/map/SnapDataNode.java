/*
 * A data node pinned to one version; equality and hashing use only id and version, so two
 * snapshots with the same id and version match even when scope, info, type or creation time
 * differ, and a SnapDataNode never equals a plain node.
 */
package com.lorbenex.polars.map;

import com.lorbenex.polars.proto.map.NetworkMeta;

import java.util.Objects;

/**
 * A data node at one version; equal to another when id and version match.
 */
public class SnapDataNode extends SimpleDataNode implements DataNodeWithVersion {

    private final long version;

    SnapDataNode(String id, String scope, String info, NetworkMeta.DataNodeType type, long creationTime, long version) {
        super(id, scope, info, type, creationTime);
        this.version = version;
    }

    @Override
    public long version() {
        return version;
    }

    @Override
    public DataNode dropVersion() {
        // Copies the five base fields into a fresh unversioned node; the version is not carried
        // over.
        return new SimpleDataNode(id, scope, info, type, creationTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SnapDataNode)) {
            return false;
        }
        SnapDataNode that = (SnapDataNode) o;
        return version == that.version && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, version);
    }

    @Override
    public String toString() {
        return super.toString() + "@" + version;
    }
}

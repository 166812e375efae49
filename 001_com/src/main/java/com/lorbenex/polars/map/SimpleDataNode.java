/*
 * Holds a graph node as an immutable value with an id, scope, description, node type and creation
 * time, where the id alone decides equality and hashing.
 */
package com.lorbenex.polars.map;

import com.lorbenex.polars.proto.map.NetworkMeta;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Objects;

public class SimpleDataNode implements DataNode {

    protected final String id;
    protected final String info;
    protected final String scope;
    protected final long creationTime;
    protected final NetworkMeta.DataNodeType type;

    /**
     * Every field except creationTime must be non-null, so a node cannot be built from partial
     * data.
     */
    SimpleDataNode(String id, String scope, String info, NetworkMeta.DataNodeType type, long creationTime) {
        this.id = Preconditions.checkNotNull(id);
        this.scope = Preconditions.checkNotNull(scope);
        this.info = Preconditions.checkNotNull(info);
        this.type = Preconditions.checkNotNull(type);
        this.creationTime = creationTime;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getDescName() {
        return this.info;
    }

    @Override
    public String getScope() {
        return this.scope;
    }

    @Override
    public long getCreationTime() {
        return this.creationTime;
    }

    @Override
    public NetworkMeta.DataNodeType getNodeType() {
        return this.type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance with the same id counts as equal.
        if (!(o instanceof SimpleDataNode)) return false;
        SimpleDataNode that = (SimpleDataNode) o;
        return Objects.equals(id, that.id);
    }

    @Override
    public String toString() {
        // For id a, scope s and description x the text is <a>[s].x.
        return "<" + id + ">[" + scope + "]." + info;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}

/*
 * Plan node that forwards its source rows and names the cache they are stored in: a schema name, a
 * cache name and a ttl value. It declares its own output list rather than taking the source's.
 * encode writes a version-1 protobuf wrapped with its kind. equals and hashCode ignore the node
 * id.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.CacheNodeProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Passes the source rows on and keeps them as cache cacheName in cacheSchemaName for ttl.
 */
public class CacheNode extends SingleSourceNode {
    /**
     * Not checked for null, unlike the other fields; a null value is simply left out when
     * encoding.
     */
    private final String cacheSchemaName;
    private final String cacheName;
    private final ImmutableList<VariableReferenceExpression> outputs;
    private final long ttl;

    public CacheNode(PlanNodeId id, PlanNode source, String cacheSchemaName, String cacheName, List<VariableReferenceExpression> outputs, long ttl) {
        super(id, source);
        this.cacheSchemaName = cacheSchemaName;
        this.cacheName = Objects.requireNonNull(cacheName, "cacheName is null");
        // Declared here rather than read from the source, so these are the variables the node
        // reports as its outputs.
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
        this.ttl = ttl;
    }

    public String getCacheSchemaName() {
        return cacheSchemaName;
    }

    public String getCacheName() {
        return cacheName;
    }

    public long getTtl() {
        return ttl;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.CACHE;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return outputs;
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        // Keeps the id and every cache setting; only the source changes.
        return new CacheNode(getId(), newChildren.get(0), cacheSchemaName, cacheName, outputs, ttl);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        CacheNodeProto.Builder builder = CacheNodeProto.newBuilder()
                .setId(getId().getId())
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context))
                .setCacheName(cacheName)
                .setTtl(ttl)
                .addAllOutputs(outputs.stream().map(RowExpressionEncodeUtil::variableReference2Proto).collect(Collectors.toList()));
        // The schema name is written to the proto's cache-space field, and only when it is
        // present.
        if (cacheSchemaName != null) {
            builder.setCacheSpace(cacheSchemaName);
        }
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.CACHE_NODE)
                .setVersion(1)
                .setPlanNode(builder.build().toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitCache(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CacheNode that = (CacheNode) o;
        // The id is left out of the comparison, matching hashCode.
        return ttl == that.ttl && Objects.equals(source, that.source) && Objects.equals(cacheSchemaName, that.cacheSchemaName)
                && Objects.equals(cacheName, that.cacheName) && Objects.equals(outputs, that.outputs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, cacheSchemaName, cacheName, outputs, ttl);
    }

    @Override
    public String toString() {
        // A null schema name prints as "null".
        return "CacheNode [" + cacheSchemaName + "." + cacheName + ", ttl: " + ttl + "]";
    }
}

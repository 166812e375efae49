/*
 * Represents a plan step that writes the rows of its single source into a named table. It carries
 * the target schema, table space, column names, expected table version and destination type. Its
 * outputs are the source's outputs unchanged, and replaceChildren rebuilds it around a new source
 * with every setting kept. encode writes it as a version 1 destination proto inside a wrapper
 * tagged DESTINATION_NODE. Equality and hashing compare the source and every setting, the column
 * array by content.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.proto.DestinationNodeProto;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Writes the source rows into table name of tableSpace (at the expected version), the i-th source
 * column going to targetColumnName[i].
 */
public class DestinationNode extends SingleSourceNode {
    /**
     * May be null; it is then left out of the encoded proto instead of being set.
     */
    private final String schemaName;
    private final String name;
    /**
     * Stored as given, without a copy, and returned as is by the getter, so callers must not
     * change the array after construction.
     */
    private final String[] targetColumnName;
    private final long version;
    /**
     * Also nullable and left out of the proto when null; toString prints it as null in that case.
     */
    private final String tableSpace;
    private final Destination.Type type;

    public DestinationNode(PlanNodeId id, PlanNode source, String schemaName, String name, String[] targetColumnName,
                           long version, String tableSpace, Destination.Type type) {
        super(id, source);
        this.schemaName = schemaName;
        this.name = Objects.requireNonNull(name, "name is null");
        this.targetColumnName = Objects.requireNonNull(targetColumnName, "targetColumnName is null");
        this.version = version;
        this.tableSpace = tableSpace;
        this.type = Objects.requireNonNull(type, "type is null");
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getName() {
        return name;
    }

    public String[] getTargetColumnName() {
        return targetColumnName;
    }

    public long getVersion() {
        return version;
    }

    public String getTableSpace() {
        return tableSpace;
    }

    public Destination.Type getType() {
        return type;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.DESTINATION;
    }

    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return source.getOutputVariables();
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        // A destination has exactly one input; any other count fails the check.
        Preconditions.checkArgument(newChildren.size() == 1);
        return new DestinationNode(getId(), newChildren.get(0), schemaName, name, targetColumnName, version, tableSpace, type);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        // The type is encoded as its ordinal, so reordering the Destination.Type constants changes
        // what existing encodings decode to; column names go in array order.
        DestinationNodeProto.Builder builder = DestinationNodeProto.newBuilder()
                .setId(getId().getId())
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context))
                .setName(name)
                .setVersion(version)
                .setType(type.ordinal())
                .addAllColumnNames(Arrays.asList(targetColumnName));
        if (schemaName != null) {
            builder.setSchemaName(schemaName);
        }
        if (tableSpace != null) {
            builder.setTableSpace(tableSpace);
        }
        // The wrapper records the node kind and encoding version so a reader knows which proto to
        // parse the inner bytes as.
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.DESTINATION_NODE)
                .setVersion(1)
                .setPlanNode(builder.build().toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitDestination(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DestinationNode that = (DestinationNode) o;
        // The node id is not compared, so two destinations that differ only in id are equal.
        return version == that.version && Objects.equals(source, that.source) && Objects.equals(schemaName, that.schemaName)
                && Objects.equals(name, that.name) && Arrays.equals(targetColumnName, that.targetColumnName)
                && Objects.equals(tableSpace, that.tableSpace) && type == that.type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, schemaName, name, Arrays.hashCode(targetColumnName), version, tableSpace, type);
    }

    @Override
    public String toString() {
        return "DestinationNode [" + tableSpace + "." + schemaName + "." + name + ", " + type + "] columns=" + Arrays.toString(targetColumnName);
    }
}

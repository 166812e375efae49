/*
 * Node that feeds rows from one source into a statistics write for named columns of a table
 * snapshot and produces no output variables. Two factories choose the source: one builds a scan of
 * those columns from the table itself, the other takes a query node from the caller. The snapshot,
 * column names and fromQuery flag survive child replacement; encode writes source, serialized
 * snapshot and names into a wrapper message.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.proto.PlanNodeWrapperProto;
import com.lorbenex.polars.core.proto.ProtoKind;
import com.lorbenex.polars.core.proto.StatisticWriterNodeProto;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.utils.PlanNodeEncodingUtils;

import java.util.List;
import java.util.Objects;

/**
 * Collects the statistics of the columns colNames of snapTable from the source rows and stores
 * them with the table.
 */
public class StatisticWriterNode extends SingleSourceNode {
    private final SnapTable snapTable;
    private final List<String> colNames;
    private final boolean fromQuery;

    /**
     * @param fromQuery whether the rows come from a query given by the caller rather than from a
     * scan of the table itself
     */
    public StatisticWriterNode(PlanNodeId id, PlanNode source, SnapTable snapTable, List<String> colNames, boolean fromQuery) {
        super(id, source);
        this.snapTable = Objects.requireNonNull(snapTable, "snapTable is null");
        // Names are kept as given, in order; the constructor does not check that they exist in the
        // table.
        this.colNames = ImmutableList.copyOf(Objects.requireNonNull(colNames, "colNames is null"));
        this.fromQuery = fromQuery;
    }

    /**
     * Statistics of the given columns, read by a scan of the table.
     */
    public static StatisticWriterNode create(SnapTable table, List<String> colNames) {
        // Each name is resolved against the table in list order; the first unknown name aborts
        // with an IllegalArgumentException naming it and the table. Example: names [x, y] on a
        // table with only x fail on y.
        Column[] columns = colNames.stream()
                .map(name -> table.getColumn(name).orElseThrow(() -> new IllegalArgumentException("Column " + name + " not found in " + table.name)))
                .toArray(Column[]::new);
        // A table without a schema name is scanned under "default_schema"; the scan becomes the
        // node's single source.
        PlanNode scan = PlanNodeBuilder.create(table.schemaName == null ? "default_schema" : table.schemaName, table, columns).peek();
        // Ids come from PlanNodeIdAllocator rather than from the caller.
        return new StatisticWriterNode(PlanNodeIdAllocator.genNextId(), scan, table, colNames, false);
    }

    /**
     * Statistics of the given columns, computed from the rows of query.
     */
    public static StatisticWriterNode create(SnapTable table, List<String> colNames, PlanNode query) {
        // Column names are not checked against the table here, and the query's outputs are not
        // compared to them.
        return new StatisticWriterNode(PlanNodeIdAllocator.genNextId(), query, table, colNames, true);
    }

    public SnapTable getSnapTable() {
        return snapTable;
    }

    public List<String> getColNames() {
        return colNames;
    }

    public boolean isFromQuery() {
        return fromQuery;
    }

    @Override
    public PlanNodeType getPlanNodeType() {
        return PlanNodeType.STATISTIC_WRITER;
    }

    /**
     * None: the statistics are stored with the table, not handed on (as StatisticWriterQueryNode).
     */
    @Override
    public ImmutableList<VariableReferenceExpression> getOutputVariables() {
        return ImmutableList.of();
    }

    @Override
    public PlanNode replaceChildren(List<PlanNode> newChildren) {
        Preconditions.checkArgument(newChildren.size() == 1);
        // Keeps id, table, columns and the flag; only the source changes.
        return new StatisticWriterNode(getId(), newChildren.get(0), snapTable, colNames, fromQuery);
    }

    @Override
    public byte[] encode(PlanNodeSerializerContext context) {
        StatisticWriterNodeProto proto = StatisticWriterNodeProto.newBuilder()
                .setId(getId().getId())
                .setSource(PlanNodeEncodingUtils.planNode2PlanNodeProto(source, context))
                .setSnapTable(ByteString.copyFrom(snapTable.serialize()))
                .addAllColNames(colNames)
                .build();
        return PlanNodeWrapperProto.newBuilder()
                .setKind(ProtoKind.STATISTIC_WRITE_NODE)
                .setVersion(1)
                .setPlanNode(proto.toByteString())
                .build()
                .toByteArray();
    }

    @Override
    public <R, C> R accept(PlanVisitor<R, C> visitor, C context) {
        return visitor.visitStatisticsWrite(this, context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StatisticWriterNode that = (StatisticWriterNode) o;
        // The id is ignored; fromQuery does count, so a scan-fed and a query-fed node over equal
        // sources differ.
        return fromQuery == that.fromQuery && Objects.equals(source, that.source)
                && Objects.equals(snapTable, that.snapTable) && Objects.equals(colNames, that.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(source, snapTable, colNames, fromQuery);
    }

    @Override
    public String toString() {
        return "StatisticWriterNode [" + snapTable.name + "] columns=" + colNames;
    }
}

/*
 * Data source over a cached snapshot table that maps each output variable to a column of that
 * table. The constructor requires every output to have a column, though the map may hold extra
 * entries. Pruning keeps only the columns still needed. It cannot produce rows itself:
 * createBlockIterator always throws, and encode writes the table, all assignments and the outputs
 * into a table-source proto.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.proto.ColumnInfoProto;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.core.proto.TableSourceProto;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockIterator;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Reads the columns of a cached result table; each output variable is assigned a column of it.
 * The physical planner turns it into a cache read node.
 */
public class CacheSource implements DataSource {
    private final SnapTable cacheTable;
    private final List<VariableReferenceExpression> outputs;
    /**
     * May hold more variables than outputs; only the output ones are read by getColumns.
     */
    private final Map<VariableReferenceExpression, Column> assignments;

    public CacheSource(SnapTable cacheTable, List<VariableReferenceExpression> outputs, Map<VariableReferenceExpression, Column> assignments) {
        this.cacheTable = Objects.requireNonNull(cacheTable, "cacheTable is null");
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
        // The copy keeps insertion order, which fixes the order in which encode writes the
        // assignments.
        this.assignments = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(assignments, "assignments is null")));
        // An output without a column fails here rather than later in getColumns.
        for (VariableReferenceExpression output : this.outputs) {
            Preconditions.checkArgument(this.assignments.containsKey(output), "output %s has no column", output);
        }
    }

    public SnapTable getSnapTable() {
        return cacheTable;
    }

    public Map<VariableReferenceExpression, Column> getAssignments() {
        return assignments;
    }

    /**
     * Columns come in output order; for outputs [y, x], the result is {col(y), col(x)} whatever
     * order the map holds.
     */
    public Column[] getColumns() {
        return outputs.stream().map(assignments::get).toArray(Column[]::new);
    }

    @Override
    public List<VariableReferenceExpression> getOutputs() {
        return outputs;
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext context) {
        // Always throws.
        throw new IllegalStateException("Cache " + cacheTable.name + " is read by the cache read node the physical planner builds for it");
    }

    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        // The new source keeps only the columns of the requested outputs, so dropped columns also
        // disappear from its encoding.
        Map<VariableReferenceExpression, Column> kept = new LinkedHashMap<>();
        for (VariableReferenceExpression output : newOutputs) {
            Column column = assignments.get(output);
            // A variable this source never had a column for is rejected instead of being added.
            Preconditions.checkArgument(column != null, "output %s is not read by this cache source", output);
            kept.put(output, column);
        }
        return new CacheSource(cacheTable, newOutputs, kept);
    }

    @Override
    public void encode(DataSourceNodeProto.Builder builder, PlanNodeSerializerContext context) {
        TableSourceProto.Builder source = TableSourceProto.newBuilder()
                .setSnapTable(ByteString.copyFrom(cacheTable.serialize()));
        // Every assignment is written, including entries that are not outputs, as two parallel
        // lists paired by index.
        assignments.forEach((variable, column) -> {
            source.addAssignmentsKey(RowExpressionEncodeUtil.variableReference2Proto(variable));
            source.addAssignmentsValue(ColumnInfoProto.newBuilder()
                    .setName(column.name)
                    .setType(RowExpressionEncodeUtil.fieldType2Proto(column.type))
                    .setSerialPosition(column.serialPosition)
                    .build());
        });
        outputs.forEach(output -> source.addOutputs(RowExpressionEncodeUtil.variableReference2Proto(output)));
        builder.setCacheSource(source.build());
    }

    @Override
    public String toString() {
        return "CacheScan[" + cacheTable.name + "]";
    }
}

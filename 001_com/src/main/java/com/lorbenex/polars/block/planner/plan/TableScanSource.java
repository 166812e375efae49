/*
 * Describes a read of selected columns from a table snapshot, with an optional pushed-down
 * expression such as a limit. The constructor freezes outputs and an insertion-ordered copy of the
 * variable-to-column assignments and checks that every output has a column. Derived scans from
 * withLimit and pruneOutputs are new instances. It cannot produce rows itself: createBlockIterator
 * throws, and the rows come from the table scan the physical planner builds. encode writes
 * snapshot, optional schema, assignments and outputs into a data source node message.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.proto.ColumnInfoProto;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.core.proto.TableSourceProto;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.etl.DataSourceUtils;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.base.DataSourceExpression;
import com.lorbenex.polars.spi.base.LimitExpression;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Reads columns of a table snapshot: each output variable is assigned a column of the table. An
 * optional expression (such as a limit) is pushed into the read. The physical planner turns it
 * into a table scan node.
 */
public class TableScanSource implements PolarsTableSource {
    private final String schemaName;
    private final SnapTable snapTable;
    private final List<VariableReferenceExpression> outputs;
    private final Map<VariableReferenceExpression, Column> assignments;
    @Nullable
    private final DataSourceExpression expression;

    public TableScanSource(String schemaName, SnapTable snapTable, List<VariableReferenceExpression> outputs,
                           Map<VariableReferenceExpression, Column> assignments) {
        // Builds a scan with no pushed-down expression.
        this(schemaName, snapTable, outputs, assignments, null);
    }

    public TableScanSource(String schemaName, SnapTable snapTable, List<VariableReferenceExpression> outputs,
                           Map<VariableReferenceExpression, Column> assignments, @Nullable DataSourceExpression expression) {
        this.schemaName = schemaName;
        this.snapTable = Objects.requireNonNull(snapTable, "snapTable is null");
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
        // A LinkedHashMap keeps the caller's order, which fixes the order of the encoded key and
        // value lists; outputs may be a subset of the keys.
        this.assignments = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(assignments, "assignments is null")));
        // Example: outputs [a, b] with {a: c1} fail on b, before any reader sees the scan.
        for (VariableReferenceExpression output : this.outputs) {
            Preconditions.checkArgument(this.assignments.containsKey(output), "output %s has no column", output);
        }
        this.expression = expression;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public SnapTable getSnapTable() {
        return snapTable;
    }

    public Map<VariableReferenceExpression, Column> getAssignments() {
        return assignments;
    }

    @Nullable
    public DataSourceExpression getExpression() {
        return expression;
    }

    /**
     * The same scan with the limit pushed into it.
     */
    public TableScanSource withLimit(LimitExpression limit) {
        // Replaces any expression already present rather than combining with it; outputs and
        // assignments are kept.
        return new TableScanSource(schemaName, snapTable, outputs, assignments, limit);
    }

    /**
     * The columns read, in output order.
     */
    public Column[] getColumns() {
        // Example: outputs [b, a] with {a: c1, b: c2} give [c2, c1]; a repeated output repeats its
        // column.
        return outputs.stream().map(assignments::get).toArray(Column[]::new);
    }

    @Override
    public String tableSpace() {
        return snapTable.tablespace;
    }

    @Override
    public String schemaName() {
        return schemaName;
    }

    @Override
    public String tableName() {
        return snapTable.name;
    }

    @Override
    public String tableUuid() {
        return snapTable.uuid;
    }

    @Override
    public long version() {
        return snapTable.version;
    }

    @Override
    public List<VariableReferenceExpression> getOutputs() {
        return outputs;
    }

    /**
     * The fields of the columns read, with the dictionary of each low-cardinality column.
     */
    @Override
    public ImmutableList<Field> getOutputFields(PrimaryContext context) {
        return DataSourceUtils.buildOutputFields(context, outputs, assignments, snapTable);
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext context) {
        // Reaching this means the source was asked for rows directly instead of being planned into
        // a table scan.
        throw new IllegalStateException("Table " + snapTable.name + " is read by the table scan the physical planner builds for it");
    }

    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        // Keeps exactly the requested outputs in their order and drops other assignments; the
        // pushed-down expression is kept. Example: outputs [a, b] with {a: c1, b: c2} pruned to
        // [b] give {b: c2}.
        Map<VariableReferenceExpression, Column> kept = new LinkedHashMap<>();
        for (VariableReferenceExpression output : newOutputs) {
            Column column = assignments.get(output);
            // A variable this scan never read fails the check rather than becoming an output
            // without a column.
            Preconditions.checkArgument(column != null, "output %s is not read by this scan", output);
            kept.put(output, column);
        }
        return new TableScanSource(schemaName, snapTable, newOutputs, kept, expression);
    }

    @Override
    public void encode(DataSourceNodeProto.Builder builder, PlanNodeSerializerContext context) {
        // The snapshot is stored as its serialized bytes; schemaName is omitted when null, so it
        // stays unset in the message.
        TableSourceProto.Builder source = TableSourceProto.newBuilder()
                .setSnapTable(ByteString.copyFrom(snapTable.serialize()));
        if (schemaName != null) {
            source.setSchemaName(schemaName);
        }
        // keys and values are parallel lists, paired by index
        assignments.forEach((variable, column) -> {
            source.addAssignmentsKey(RowExpressionEncodeUtil.variableReference2Proto(variable));
            source.addAssignmentsValue(ColumnInfoProto.newBuilder()
                    .setName(column.name)
                    .setType(RowExpressionEncodeUtil.fieldType2Proto(column.type))
                    .setSerialPosition(column.serialPosition)
                    .build());
        });
        // Outputs are written separately from the assignments because they may be fewer or in a
        // different order.
        outputs.forEach(output -> source.addOutputs(RowExpressionEncodeUtil.variableReference2Proto(output)));
        // Set directly as the table scan source, without the property wrapper
        // SpiderTableScanSource uses.
        builder.setTableScanSource(source.build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TableScanSource that = (TableScanSource) o;
        // The expression takes part in equality, so a limited and an unlimited scan of the same
        // columns differ.
        return Objects.equals(schemaName, that.schemaName) && Objects.equals(snapTable, that.snapTable)
                && outputs.equals(that.outputs) && assignments.equals(that.assignments) && Objects.equals(expression, that.expression);
    }

    @Override
    public int hashCode() {
        // Hashes only schema, table name and outputs; assignments and expression are left to
        // equals.
        return Objects.hash(schemaName, snapTable.name, outputs);
    }

    @Override
    public String toString() {
        return "TableScan[" + schemaName + "." + snapTable.name + "@" + snapTable.version + (expression == null ? "" : ", " + expression) + "]";
    }
}

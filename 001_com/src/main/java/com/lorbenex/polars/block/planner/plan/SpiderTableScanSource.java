/*
 * Describes a read of selected columns from a table snapshot in spider storage, plus string
 * properties handed to the storage operator. The constructor freezes outputs, an insertion-ordered
 * copy of the variable-to-column assignments and the properties, and checks that every output has
 * a column; assignments may hold extra columns that are not output. Pruning and the factory
 * methods build new instances rather than changing this one. createBlockIterator turns the
 * description into a scan operator, and encode writes it into a data source node message.
 */
package com.lorbenex.polars.block.planner.plan;

import com.lorbenex.polars.block.operator.SpiderTableScanOperator;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.proto.ColumnInfoProto;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.core.proto.SpiderTableSourceProto;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Reads columns of a table kept in spider storage. Each output variable is assigned a column of
 * the table; the properties (for example "postLimit") are handed to the storage read.
 */
public class SpiderTableScanSource implements PolarsTableSource {
    private final String schemaName;
    private final SnapTable snapTable;
    private final List<VariableReferenceExpression> outputs;
    private final Map<VariableReferenceExpression, Column> assignments;
    private final Map<String, String> properties;

    public SpiderTableScanSource(String schemaName, SnapTable snapTable, List<VariableReferenceExpression> outputs,
                                 Map<VariableReferenceExpression, Column> assignments, Map<String, String> properties) {
        this.schemaName = schemaName;
        this.snapTable = Objects.requireNonNull(snapTable, "snapTable is null");
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
        // A LinkedHashMap keeps the caller's assignment order, which is the order encode writes
        // the parallel key and value lists in.
        this.assignments = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(assignments, "assignments is null")));
        // Example: outputs [a, b] with assignments {a: c1} fail on b; outputs [a] with {a: c1, b:
        // c2} pass, and b is carried along but left out of getColumns.
        for (VariableReferenceExpression output : this.outputs) {
            Preconditions.checkArgument(this.assignments.containsKey(output), "output %s has no column", output);
        }
        // A null properties map becomes empty, so later code can read the map without a null
        // check.
        this.properties = Collections.unmodifiableMap(new HashMap<>(properties == null ? Collections.emptyMap() : properties));
    }

    /**
     * A spider scan of the same kind with the given parts.
     */
    public DataSource create(String schemaName, SnapTable snapTable, List<VariableReferenceExpression> outputs,
                             Map<VariableReferenceExpression, Column> assignments, Map<String, String> properties) {
        // Reads none of this instance's fields; it only builds a new spider scan from the
        // arguments.
        return new SpiderTableScanSource(schemaName, snapTable, outputs, assignments, properties);
    }

    /**
     * The same scan reading other columns.
     */
    public SpiderTableScanSource assignments(Map<VariableReferenceExpression, Column> assignments,
                                             List<VariableReferenceExpression> outputs) {
        // Keeps schema, snapshot and properties; the arguments here come assignments first,
        // outputs second, unlike the constructor.
        return new SpiderTableScanSource(schemaName, snapTable, outputs, assignments, properties);
    }

    public SnapTable getSnapTable() {
        return snapTable;
    }

    public Map<VariableReferenceExpression, Column> getAssignments() {
        return assignments;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    /**
     * The columns read, in output order.
     */
    public Column[] getColumns() {
        // Example: outputs [b, a] with {a: c1, b: c2} give [c2, c1].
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

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext context) {
        // Each operator gets a fresh mutable copy of the properties, so the operator cannot alter
        // this source's frozen map.
        return new SpiderTableScanOperator(schemaName, snapTable, getColumns(), null, null, new HashMap<>(properties));
    }

    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        // Keeps exactly the requested outputs, in their order, and drops every other assignment.
        // Example: outputs [a, b, x] with {a: c1, b: c2, x: c3} pruned to [b] give outputs [b] and
        // {b: c2}. A repeated variable stays twice in outputs but has one map entry.
        Map<VariableReferenceExpression, Column> kept = new LinkedHashMap<>();
        for (VariableReferenceExpression output : newOutputs) {
            Column column = assignments.get(output);
            // Asking for a variable this scan never read fails the check instead of producing a
            // column-less output.
            Preconditions.checkArgument(column != null, "output %s is not read by this scan", output);
            kept.put(output, column);
        }
        return new SpiderTableScanSource(schemaName, snapTable, newOutputs, kept, properties);
    }

    @Override
    public void encode(DataSourceNodeProto.Builder builder, PlanNodeSerializerContext context) {
        // The snapshot is stored as its serialized bytes; schemaName is optional and is omitted
        // when null.
        TableSourceProto.Builder source = TableSourceProto.newBuilder()
                .setSnapTable(ByteString.copyFrom(snapTable.serialize()));
        if (schemaName != null) {
            source.setSchemaName(schemaName);
        }
        // Keys and values are appended in pairs, so index i of both lists describes one
        // assignment, extra columns included.
        assignments.forEach((variable, column) -> {
            source.addAssignmentsKey(RowExpressionEncodeUtil.variableReference2Proto(variable));
            source.addAssignmentsValue(ColumnInfoProto.newBuilder()
                    .setName(column.name)
                    .setType(RowExpressionEncodeUtil.fieldType2Proto(column.type))
                    .setSerialPosition(column.serialPosition)
                    .build());
        });
        outputs.forEach(output -> source.addOutputs(RowExpressionEncodeUtil.variableReference2Proto(output)));
        // Unlike TableScanSource, the table source is wrapped together with the properties in a
        // spider-specific message.
        builder.setFilterScanSource(SpiderTableSourceProto.newBuilder()
                .setTableSource(source.build())
                .putAllProperties(properties)
                .build());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SpiderTableScanSource that = (SpiderTableScanSource) o;
        return Objects.equals(schemaName, that.schemaName) && Objects.equals(snapTable, that.snapTable)
                && outputs.equals(that.outputs) && assignments.equals(that.assignments) && properties.equals(that.properties);
    }

    @Override
    public int hashCode() {
        // Hashes only schema, table name and outputs; the other fields are left to equals.
        return Objects.hash(schemaName, snapTable.name, outputs);
    }

    @Override
    public String toString() {
        return "SpiderTableScan[" + schemaName + "." + snapTable.name + "@" + snapTable.version + ", " + properties + "]";
    }
}

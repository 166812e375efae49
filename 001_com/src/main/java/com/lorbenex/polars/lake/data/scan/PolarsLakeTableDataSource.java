/*
 * Describes a read of one lake table as a planner data source and opens it at run time through the
 * storage of the table's table space. Outputs and assignments are fixed at construction; filter
 * and pruneOutputs return new instances instead of changing this one, and they carry the config
 * and the other settings along. createBlockIterator uses the lake reader with the filter when a
 * filter is set and the storage is a lake storage, and the generic storage reader otherwise.
 * encode writes the snapshot, schema, config, assignments and outputs to the plan proto.
 */
package com.lorbenex.polars.lake.data.scan;

import com.lorbenex.polars.block.planner.plan.PlanNodeSerializerContext;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.proto.ColumnInfoProto;
import com.lorbenex.polars.core.proto.DataSourceNodeProto;
import com.lorbenex.polars.core.proto.LakeTableSourceProto;
import com.lorbenex.polars.etl.DataSource;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.RowExpressionEncodeUtil;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.io.BlockInputOptions;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.io.Storage;
import com.lorbenex.polars.lake.data.storage.LakeStorage;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

/**
 * Reads a lake table through the lake storage of its table space. Each output variable is
 * assigned a column of the table; the lake table config is handed to the storage as read
 * properties. Without outputs only the row count is read. A pushed-down filter lets the lake
 * reader skip data; the filter node above stays in the plan, and the filter is not encoded.
 */
public class PolarsLakeTableDataSource implements DataSource {

    /**
     * The lake storage reads by table, not by task, so no task id is needed.
     */
    private static final long NO_TASK = -1L;

    private final String schemaName;
    private final SnapTable snapTable;
    /**
     * Output order sets the column order of every read.
     */
    private final List<VariableReferenceExpression> outputs;
    /**
     * Maps each output variable to the table column it reads; it may hold entries beyond the
     * outputs.
     */
    private final Map<VariableReferenceExpression, Column> assignments;
    private final Map<String, String> lakeTableConfig;
    @Nullable
    private final RowExpression filter;

    public PolarsLakeTableDataSource(String schemaName, SnapTable snapTable, List<VariableReferenceExpression> outputs,
                                     Map<VariableReferenceExpression, Column> assignments, Map<String, String> lakeTableConfig) {
        this(schemaName, snapTable, outputs, assignments, lakeTableConfig, null);
    }

    public PolarsLakeTableDataSource(String schemaName, SnapTable snapTable, List<VariableReferenceExpression> outputs,
                                     Map<VariableReferenceExpression, Column> assignments, Map<String, String> lakeTableConfig,
                                     @Nullable RowExpression filter) {
        this.filter = filter;
        this.schemaName = Objects.requireNonNull(schemaName, "schemaName is null");
        this.snapTable = Objects.requireNonNull(snapTable, "snapTable is null");
        // Lists and maps are copied into unmodifiable forms, so later changes by the caller do not
        // reach this source, and the linked maps keep insertion order.
        this.outputs = ImmutableList.copyOf(Objects.requireNonNull(outputs, "outputs is null"));
        this.assignments = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(assignments, "assignments is null")));
        this.lakeTableConfig = Collections.unmodifiableMap(new LinkedHashMap<>(Objects.requireNonNull(lakeTableConfig, "lakeTableConfig is null")));
        // Every output must have a column, so createBlockIterator never looks up a missing entry.
        for (VariableReferenceExpression output : this.outputs) {
            Preconditions.checkArgument(this.assignments.containsKey(output), "output %s has no column", output);
        }
    }

    @Override
    public boolean supportPushDownFilter() {
        return true;
    }

    @Override
    public Optional<RowExpression> getFilter() {
        return Optional.ofNullable(filter);
    }

    @Override
    public PolarsLakeTableDataSource filter(RowExpression predicate) {
        // The predicate replaces any earlier filter rather than being combined with it.
        return new PolarsLakeTableDataSource(schemaName, snapTable, outputs, assignments, lakeTableConfig, predicate);
    }

    @Override
    public List<VariableReferenceExpression> getOutputs() {
        return outputs;
    }

    @Override
    public BlockIterator<Context> createBlockIterator(PrimaryContext context) {
        Storage storage = context.getDBManager().getTableSpace(snapTable.tablespace)
                .getSpaceStorageManager().loadTableStorage(schemaName, snapTable);
        // Columns are taken in output order: outputs [b, a] read column b and then column a, even
        // if the assignments list a first.
        Column[] columns = outputs.stream().map(assignments::get).toArray(Column[]::new);
        // Only the lake storage takes a filter; any other storage, and any read with no filter,
        // goes through the generic reader without one.
        if (filter != null && storage instanceof LakeStorage) {
            return ((LakeStorage) storage).createInputStream(SnapTableIdentity.create(snapTable), columns, filter, lakeTableConfig);
        }
        try {
            return storage.createInputStream(NO_TASK, SnapTableIdentity.create(snapTable), null, columns, null,
                    lakeTableConfig, BlockInputOptions.defaultOptions(columns));
        } catch (IOException e) {
            // The checked IOException is rethrown unchecked, since createBlockIterator declares no
            // checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public DataSource pruneOutputs(List<VariableReferenceExpression> newOutputs) {
        // Only the assignments of the new outputs are kept, in the new order: with assignments a,
        // b, c and new outputs [c, a], the result holds c then a and drops b.
        Map<VariableReferenceExpression, Column> kept = new LinkedHashMap<>();
        for (VariableReferenceExpression output : newOutputs) {
            Column column = assignments.get(output);
            // A new output that this source does not read fails here instead of at read time.
            Preconditions.checkArgument(column != null, "output %s is not read by this lake source", output);
            kept.put(output, column);
        }
        return new PolarsLakeTableDataSource(schemaName, snapTable, newOutputs, kept, lakeTableConfig, filter);
    }

    @Override
    public void encode(DataSourceNodeProto.Builder builder, PlanNodeSerializerContext context) {
        LakeTableSourceProto.Builder source = LakeTableSourceProto.newBuilder()
                .setSnapTable(ByteString.copyFrom(snapTable.serialize()))
                .setSchemaName(schemaName)
                .putAllProperties(lakeTableConfig);
        // Keys and values go into two parallel lists in map order, so the entries at the same
        // index of each list form one assignment.
        assignments.forEach((variable, column) -> {
            source.addAssignmentsKey(RowExpressionEncodeUtil.variableReference2Proto(variable));
            source.addAssignmentsValue(ColumnInfoProto.newBuilder()
                    .setName(column.name)
                    .setType(RowExpressionEncodeUtil.fieldType2Proto(column.type))
                    .setSerialPosition(column.serialPosition)
                    .build());
        });
        // Outputs are written separately, since the assignments may hold more entries than the
        // outputs and their order can differ.
        outputs.forEach(output -> source.addOutputs(RowExpressionEncodeUtil.variableReference2Proto(output)));
        builder.setLakeTableSource(source.build());
    }

    @Override
    public String toString() {
        return "LakeTableScan[" + snapTable.name + "]";
    }
}

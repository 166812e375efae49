package com.lorbenex.polars.mpp.planner.base;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the column references of one plan and keeps what is known about each: the table column
 * it reads, the relation it belongs to, and for a nullable join output the input ref it stands for.
 * Ids are dense and start at 0, so a ref is found by its id.
 */
public class ColumnRefFactory {
    private final List<ColumnRefExpression> columnRefs = new ArrayList<>();
    private final Map<ColumnRefExpression, Column> columnRefToColumns = new HashMap<>();
    private final Map<ColumnRefExpression, SnapTable> columnRefToTables = new HashMap<>();
    private final Map<Integer, Integer> columnToRelationIds = new HashMap<>();
    private final Map<ColumnRefExpression, ColumnRefExpression> nullable2ColumnRefs = new HashMap<>();
    private int nextRelationId = 0;

    public ColumnRefExpression create(String name, DataType type) {
        ColumnRefExpression ref = new ColumnRefExpression(columnRefs.size(), name, type);
        columnRefs.add(ref);
        return ref;
    }

    public ColumnRefExpression getColumnRef(int id) {
        return columnRefs.get(id);
    }

    public void updateColumnRefToColumns(ColumnRefExpression ref, Column column, SnapTable table) {
        columnRefToColumns.put(ref, column);
        columnRefToTables.put(ref, table);
    }

    public int getNextRelationId() {
        return nextRelationId++;
    }

    public void updateColumnToRelationIds(int columnId, int relationId) {
        columnToRelationIds.put(columnId, relationId);
    }

    /**
     * Null for a ref that belongs to no relation.
     */
    public Integer getRelationId(int columnId) {
        return columnToRelationIds.get(columnId);
    }

    public void updateNullable2ColumnRef(ColumnRefExpression nullableRef, ColumnRefExpression ref) {
        nullable2ColumnRefs.put(nullableRef, ref);
    }

    public ColumnRefExpression getNullableColumnRef(ColumnRefExpression nullableRef) {
        return nullable2ColumnRefs.get(nullableRef);
    }
}

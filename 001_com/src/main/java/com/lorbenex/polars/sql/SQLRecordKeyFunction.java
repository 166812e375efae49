package com.lorbenex.polars.sql;

import com.lorbenex.polars.model.RecordFunction;
import com.lorbenex.polars.model.RecordFunctionVisitor;
import com.lorbenex.polars.sql.expressions.CompiledSQLExpression;

import java.util.Collections;
import java.util.List;

/**
 * Computes the primary key of a record from SQL expressions, one per key column, as in
 * "where key=?". Columns and expressions pair up by position.
 */
public class SQLRecordKeyFunction implements RecordFunction {
    private final List<String> columns;
    private final List<CompiledSQLExpression> expressions;

    public SQLRecordKeyFunction(List<String> columns, List<CompiledSQLExpression> expressions) {
        if (columns.size() != expressions.size()) {
            throw new IllegalArgumentException("key columns " + columns + " do not match " + expressions.size() + " expressions");
        }
        this.columns = Collections.unmodifiableList(columns);
        this.expressions = Collections.unmodifiableList(expressions);
    }

    @Override
    public <T, C> T accept(RecordFunctionVisitor<T, C> visitor, C context) {
        return visitor.visitSQLRecordKey(this, context);
    }

    @Override
    public String toString() {
        return "SQLRecordKeyFunction{" + "columns=" + columns + ", expressions=" + expressions + '}';
    }
}

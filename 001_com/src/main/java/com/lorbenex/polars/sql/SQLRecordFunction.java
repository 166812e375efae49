package com.lorbenex.polars.sql;

import com.lorbenex.polars.model.RecordFunction;
import com.lorbenex.polars.model.RecordFunctionVisitor;
import com.lorbenex.polars.sql.expressions.CompiledSQLExpression;

import java.util.Collections;
import java.util.List;

/**
 * Computes the values of a record from SQL expressions, one per column, as in
 * "update table set field1=?+50". Columns and expressions pair up by position.
 */
public class SQLRecordFunction implements RecordFunction {
    private final List<String> columns;
    private final List<CompiledSQLExpression> expressions;

    public SQLRecordFunction(List<String> columns, List<CompiledSQLExpression> expressions) {
        if (columns.size() != expressions.size()) {
            throw new IllegalArgumentException("columns " + columns + " do not match " + expressions.size() + " expressions");
        }
        this.columns = Collections.unmodifiableList(columns);
        this.expressions = Collections.unmodifiableList(expressions);
    }

    @Override
    public <T, C> T accept(RecordFunctionVisitor<T, C> visitor, C context) {
        return visitor.visitSQLRecord(this, context);
    }

    @Override
    public String toString() {
        return "SQLRecordFunction{" + "columns=" + columns + ", expressions=" + expressions + '}';
    }
}

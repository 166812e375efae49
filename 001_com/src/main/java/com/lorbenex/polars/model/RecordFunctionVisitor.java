/*
 * Visitor over record functions, with one method per kind, each taking a context of type C and
 * returning T.
 */
package com.lorbenex.polars.model;

import com.lorbenex.polars.sql.SQLRecordFunction;
import com.lorbenex.polars.sql.SQLRecordKeyFunction;

public interface RecordFunctionVisitor<T, C> {

    public T visitConstValue(ConstValueRecordFunction function, C context);

    public T visitSQLRecord(SQLRecordFunction function, C context);

    public T visitSQLRecordKey(SQLRecordKeyFunction function, C context);
}

/*
 * View listing for TDengine: returns a fresh empty TableProcedure array for any parameter without
 * querying the connection, so callers simply see no views.
 */
package com.fr.data.core.db.dialect.base.key.fetchview;

import com.fr.data.core.db.TableProcedure;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.TableViewParameter;
import com.fr.data.core.db.dialect.base.ResultExecutor;

/**
 * TDengine没有视图
 */
public class TDEngineFetchViewExecutor implements ResultExecutor<TableViewParameter, TableProcedure[]> {

    @Override
    public TableProcedure[] execute(TableViewParameter parameter, Dialect current) {
        return new TableProcedure[0];
    }
}

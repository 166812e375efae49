package com.fr.dp.integration.datasource.rdbms.ddl;

import com.fr.dp.integration.core.record.ColumnChangeEventRecord;

/**
 * Applies the column changes of a source table to the target table of a real-time task.
 */
public interface DdlHandler<T extends DdlHandlerContext> {

    void handleAlterColumns(ColumnChangeEventRecord event, T ddlHandlerContext);
}

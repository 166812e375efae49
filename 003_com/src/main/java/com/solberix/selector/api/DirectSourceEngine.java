/*
 * Contract for an engine that runs a Table query. match says whether the engine can serve a table,
 * and priority ranks it against other matching engines, higher first.
 */
package com.solberix.selector.api;

import com.solberix.api.criterion.Table;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.RowIterator;
import com.solberix.constant.Type;
import com.solberix.exception.SqlEngineException;
import com.solberix.impl.datamodel.DirectDataModelRowIterator;

/**
 * <p>
 * Description<br/>
 * 定义执行计算引擎
 * </p>
 */

public interface DirectSourceEngine {

    //提供针对引擎的优先级，数字越大，同一种匹配且优先级高的优先使用
    int MEMORY_PRIORITY = 100;
    int DATABASE_PRIORITY = 99;
    int SERVER_PRIORITY = 2;
    int EXCEL_PRIORITY = 1;
    int DEFAULT_PRIORITY = 0;

    boolean match(Table table);

    default int priority() {
        return DEFAULT_PRIORITY;
    }

    DataModel execute(Table table, ExecContext context) throws SqlEngineException;

    default RowIterator executeStream(Table table, ExecContext context) throws SqlEngineException {
        // Runs execute to completion, then wraps the resulting DataModel with column types taken
        // from the table's fields in order.
        return new DirectDataModelRowIterator(execute(table, context), table.getFields().stream().map(ColumnMeta::getType).toArray(Type[]::new));
    }
}

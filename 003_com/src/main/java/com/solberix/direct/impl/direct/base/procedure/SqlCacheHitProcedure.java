package com.solberix.direct.impl.direct.base.procedure;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.procedure.model.ModelSplitHandler;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.cache.SourceSqlCacheEngine;

import java.util.function.Supplier;

/**
 * Reads the result from the direct SQL cache only; nothing is computed on a miss.
 */
public class SqlCacheHitProcedure extends DirectSqlQueryProcedure {

    @Override
    protected DataModel execute(DirectCriteria criteria) {
        Table table = getTable(criteria);
        // The table goes through ModelSplitHandler before the cache lookup.
        table = ModelSplitHandler.handle(table);
        // The fallback supplier returns null, so a miss builds no query here.
        return SourceSqlCacheEngine.DIRECT.execute(table, (Supplier<DataModel>) () -> null, true);
    }
}

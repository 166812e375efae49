/*
 * Runs an AnalysisCriteria as SQL: the engine builds a Table, DetailModelSplitHandler rewrites it,
 * and the DIRECT SourceSqlCacheEngine executes the rewritten table.
 */
package com.solberix.direct.impl.direct.base.procedure;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.hyper.SqlEngineProcedure;
import com.solberix.direct.impl.procedure.model.DetailModelSplitHandler;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cache.SourceSqlCacheEngine;

public class AnalysisSqlQueryProcedure implements SqlEngineProcedure<AnalysisCriteria, DataModel> {
    @Override
    public DataModel process(AnalysisCriteria criteria) {
        // Unlike AbstractSqlQueryProcedure, there is no check for empty summaries or dimensions
        // here, so every criteria reaches the engine.
        Table table = DirectCoreServiceFactory.engine().toTable(criteria);
        table = DetailModelSplitHandler.handle(table);
        return SourceSqlCacheEngine.DIRECT.execute(table);
    }
}

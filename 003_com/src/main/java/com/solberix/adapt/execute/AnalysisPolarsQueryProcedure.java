/*
 * Turns analysis criteria into a query table, applies detail-model splitting to it, and runs the
 * result through the spider source cache engine with a dashboard execution context.
 */
package com.solberix.adapt.execute;

import com.solberix.api.criterion.Table;
import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.hyper.SqlEngineProcedure;
import com.solberix.direct.impl.procedure.model.DetailModelSplitHandler;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.cache.SourceSqlCacheEngine;
import com.solberix.selector.impl.DashBoardExecContext;

public class AnalysisPolarsQueryProcedure implements SqlEngineProcedure<AnalysisCriteria, DataModel> {

    @Override
    public DataModel process(AnalysisCriteria analysisCriteria) {
        Table table = DirectCoreServiceFactory.engine().toTable(analysisCriteria);
        // The split result replaces the table, so only the handled table reaches the engine, never
        // the raw conversion.
        table = DetailModelSplitHandler.handle(table);
        return SourceSqlCacheEngine.SPIDER.execute(table, new DashBoardExecContext(true), false);
    }
}

/*
 * Runs the same ETL flow as the default executor, but adds a limit job built from the context's
 * limit before the result is collected.
 */
package com.solberix.selector.etl.executor;

import com.solberix.api.criterion.Table;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.model.DataModel;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.etl.flow.QueryFrame;

import org.jetbrains.annotations.NotNull;

public class PreviewETLExecutor extends AbstractETLExecutor {
    PreviewETLExecutor(ETLContext context) {
        super(context);
    }

    @Override
    protected DataModel doExecute() {
        QueryFrame queryFrame = etlFlow();
        // The cache copy is taken before the limit is added, so caching sees the query without the
        // row cap.
        tryCache(queryFrame.copyAsQuery());
        // limit only queues a job after the ones etlFlow added; it takes effect when the collector
        // executes the plan.
        queryFrame
                .limit(BaseDimRestrictions.limit(etlContext.getLimit()));
        return queryFrame
                .dataCollector(superMatch(), etlContext.hasDirectToSpiderStep())
                .collectAsDataModel();
    }

    @NotNull
    @Override
    protected Table realProcess() {
        QueryFrame queryFrame = etlFlow();
        // Same cap as in doExecute, but no cache copy is made when a table is produced.
        queryFrame
                .limit(BaseDimRestrictions.limit(etlContext.getLimit()));
        return queryFrame
                .tableCollector()
                .collectAsTable();
    }
}

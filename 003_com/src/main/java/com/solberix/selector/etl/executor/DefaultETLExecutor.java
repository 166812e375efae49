/*
 * Runs the ETL flow with no row limit and collects the result as a data model or as a table.
 */
package com.solberix.selector.etl.executor;

import com.solberix.api.criterion.Table;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.model.DataModel;
import com.solberix.selector.etl.flow.QueryFrame;

import org.jetbrains.annotations.NotNull;

public class DefaultETLExecutor extends AbstractETLExecutor {

    DefaultETLExecutor(ETLContext context) {
        super(context);
    }

    @Override
    protected DataModel doExecute() {
        QueryFrame queryFrame = etlFlow();
        // Caching gets a copy with a cloned context and plan, so running it does not change the
        // frame that is collected on the next line.
        tryCache(queryFrame.copyAsQuery());
        return queryFrame.dataCollector(superMatch(), etlContext.hasDirectToSpiderStep()).collectAsDataModel();
    }

    @NotNull
    @Override
    protected Table realProcess() {
        QueryFrame queryFrame = etlFlow();
        return queryFrame.tableCollector().collectAsTable();
    }
}

/*
 * Base executor for one ETL context. Both execute and process return an empty result when the
 * context is null or has no operators; otherwise they hand off to the subclass hooks doExecute and
 * realProcess. Those hooks build a query frame with etlFlow, may pass a copy of it to tryCache,
 * and pass superMatch to the data collector to say whether the operator list is free of group
 * operators.
 */
package com.solberix.selector.etl.executor;

import com.solberix.api.criterion.Table;
import com.solberix.api.etl.ETLContext;
import com.solberix.api.etl.ETLExecutor;
import com.solberix.api.model.DataModel;
import com.solberix.impl.datamodel.EmptyDataModel;
import com.solberix.impl.operator.ETLGroupOperator;
import com.solberix.perform.PerformPoint;
import com.solberix.selector.etl.cube.CacheServiceFactory;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.procedure.EtlFunctions;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractETLExecutor implements ETLExecutor {
    protected ETLContext etlContext;

    public AbstractETLExecutor(ETLContext etlContext) {
        this.etlContext = etlContext;
    }


    @Override
    public final DataModel execute() {
        // A null context or an empty operator list returns early, so doExecute can rely on a
        // non-null context with at least one operator.
        if (etlContext == null || CollectionUtils.isEmpty(etlContext.getETLOperatorList())) {
            return EmptyDataModel.create();
        }
        return doExecute();
    }

    protected abstract DataModel doExecute();

    @Override
    public Optional<Table> process() {
        if (etlContext == null || CollectionUtils.isEmpty(etlContext.getETLOperatorList())) {
            return Optional.empty();
        }
        return Optional.of(realProcess());
    }

    @NotNull
    protected Table realProcess() {
        return null;
    }

    @PerformPoint(stage = "PLAN_BUILD")
    protected QueryFrame etlFlow() {
        return EtlFunctions.chain("").apply(etlContext);
    }

    protected boolean superMatch() {
        // True only when no operator is an ETLGroupOperator, so an empty list also yields true.
        return !etlContext.getETLOperatorList().stream().anyMatch(etlOperator -> etlOperator instanceof ETLGroupOperator);
    }

    protected void tryCache(QueryFrame queryFrame) {
        // Caching and statistics are skipped for any dialect the helper reports as a Polars engine
        // dialect.
        if (!DirectDialectUtils.isPolarsEngineDialect(queryFrame.getDialect())) {
            CacheServiceFactory.getService().tryCacheAndStatistics(queryFrame, etlContext);
        }
    }

}

/*
 * Runs a list of criteria in parallel and collects one result per criteria. For each criteria, a
 * procedure obtained from the supplier processes it on an executor chosen by the dialect of the
 * first criteria's table. All tasks run under one query-kill registration and are joined under a
 * single timeout, also chosen by that dialect. Subclasses give the table for a criteria and decide
 * how the list is built and the results used.
 */
package com.solberix.direct.impl.hyper.procedure.split;

import com.solberix.api.criterion.Table;
import com.solberix.base.concurrent.Fusion;
import com.solberix.config.SystemConfigManager;
import com.solberix.procedure.AbstractEngineRecordPipeProcedure;
import com.solberix.procedure.TagProcedure;
import com.solberix.procedure.tag.Tag;
import com.solberix.selector.api.DirectEngineExecutorService;
import com.solberix.selector.impl.kill.QueryKillFactory;
import com.solberix.selector.impl.kill.QueryKillService;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public abstract class AbstractTierSplitProcedure<C, R> extends AbstractEngineRecordPipeProcedure<C, C, R, R> {
    /**
     * Called once per criteria, inside each async task.
     */
    protected Supplier<TagProcedure<C, R>> supplier;

    public AbstractTierSplitProcedure(Supplier<TagProcedure<C, R>> supplier, Tag tag) {
        // No engine operation is given; the work is done by the procedures from the supplier.
        super(null, tag);
        this.supplier = supplier;
    }

    protected abstract Table getTable(C criteria);

    protected List<R> executeCriteriaList(List<C> hyperCriteriaList) {
        // An empty list returns a new empty list without registering with the kill service.
        if (CollectionUtils.isEmpty(hyperCriteriaList)) {
            return new ArrayList<>();
        }
        Fusion<R> fusion = new Fusion<>();
        // Only the first criteria's table picks the timeout and the executor, so every criteria in
        // the list is run as if it were on that table's dialect.
        Table table = getTable(CollectionUtils.getFirstElement(hyperCriteriaList));
        int sqlQueryTimeout = getTimeout(table);
        QueryKillService service = QueryKillFactory.getService();
        try {
            // Registration happens before any task is submitted. The finally block releases it on
            // every exit, including a timeout or failure thrown from collectWithTimeout.
            service.registerCurrent();
            for (final C criteria : hyperCriteriaList) {
                CompletableFuture<R> future = service.supplyAsync(() -> supplier.get().process(criteria), getExecutorService(table));
                fusion.add(future);
            }
            // The timeout covers the whole batch, in seconds, not each task.
            return fusion.collectWithTimeout(sqlQueryTimeout, TimeUnit.SECONDS);
        } finally {
            service.release();
        }
    }

    private int getTimeout(Table table) {
        Dialect dialect = TableHelper.getDialect(table);
        // A Polars dialect uses its own timeout setting, and every other dialect uses the direct
        // query timeout.
        if (DirectDialectUtils.isPolarsEngineDialect(dialect)) {
            return SystemConfigManager.getSystemConfig().getPolarsSqlQueryTimeout();
        }
        return SystemConfigManager.getSystemConfig().getDirectSqlQueryTimeout();
    }

    private ExecutorService getExecutorService(Table table) {
        Dialect dialect = TableHelper.getDialect(table);
        // A Spider dialect runs on spiderTierService, and every other dialect on tierService.
        if (DirectDialectUtils.isSpiderEngineDialect(dialect)) {
            return DirectEngineExecutorService.spiderTierService;
        }
        return DirectEngineExecutorService.tierService;
    }
}

/*
 * Answers explain requests by planning the statement's logical tree with the default planner and
 * rendering that plan as JSON, with costs computed against the statement's transaction. Planning
 * runs on a one-off single-thread executor so that the caller's wait can be bounded. A timeout or
 * any failure yields a placeholder result instead of an exception, and the executor is shut down
 * on every path.
 */
package com.lorbenex.polars.front;

import com.lorbenex.polars.block.planner.LogicalPlanners;
import com.lorbenex.polars.block.planner.cost.CostContext;
import com.lorbenex.polars.block.planner.cost.ExplainPlanner;
import com.lorbenex.polars.core.StatementExecuteModule;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.task.TaskPoolManager;
import com.lorbenex.polars.model.ExplainResult;
import com.lorbenex.polars.model.Statement;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.ExplainQueryStatement;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A front to provide a SQL explain query execution.
 *
 */
public class ExplainQueryFront implements StatementExecuteModule {

    public static final String CACHE_INNER_RESULT = "cache_inner_result";
    private static final Logger LOGGER = LoggerFactory.getLogger(ExplainQueryFront.class);
    // 查询计划的解释器
    private final ExplainPlanner explainPlanner = ExplainPlanner.planner();
    protected final Probe probe;
    // 任务池
    private final TaskPoolManager taskPoolManager;


    public ExplainQueryFront(DBManagerService dbManager) {
        this.probe = new Probe(dbManager);
        this.taskPoolManager = dbManager.getPolarsCenter().getCommonServiceManager().getTaskPoolManager();
    }

    /**
     * Builds a task label from a transaction id and a description; for example, id 7 and "plan"
     * give "txn_7_task_plan".
     */
    protected String taskName(String des, long id) {
        return "txn_" + id + "_task_" + des;
    }


    @Override
    public StatementResult executeInternal(Statement statement, StatementContext context, TxnContext txnContext
            , final long timeoutMillisecond) {
        ProbeTransaction txn = probe.create(statement.getTableSpace(), txnContext.transactionId);
        if (statement instanceof ExplainQueryStatement) {
            ExplainQueryStatement explainQueryStatement = (ExplainQueryStatement) statement;
            // A new executor is created for each call and never shared; shutdownNow in the finally
            // block interrupts the planning thread if it is still running after a timeout.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Future<ExplainResult> future = executor.submit(() -> {
                // One CostContext, built on this statement's transaction, serves both the planning
                // step and the JSON explanation.
                CostContext costContext = CostContext.create(txn.getTxn());
                return new ExplainResult(txnContext.transactionId, explainPlanner.explainJson(LogicalPlanners
                        .getDefault().plan(explainQueryStatement.getRoot(), costContext), costContext));
            });
            long time;
            // Long.MAX_VALUE is treated as "no timeout given" and replaced by 3000 ms; any other
            // value, for example 500, is used as it is.
            if (timeoutMillisecond == Long.MAX_VALUE) {
                time = 3000;
            } else {
                time = timeoutMillisecond;
            }
            try {
                return future.get(time, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                LOGGER.error("explain query error", e);
                return ExplainResult.NANResult(txnContext.transactionId);
            } finally {
                executor.shutdownNow();
            }
        }
        // Any statement other than ExplainQueryStatement is rejected.
        throw new UnsupportedOperationException();
    }
}

/*
 * Removes timed-out transactions from one table space on a worker when run as a system task. Each
 * run reads the table space's alive transactions from the DBManagerService and asks a timeout
 * selector which ids to drop. It hands those ids to a cleaner built over the same service, then
 * rereads the alive set to log how many remain. The selector and cleaner are built once in the
 * constructor, so every run uses the same threshold.
 */
package com.lorbenex.polars.core.transaction;

import com.lorbenex.polars.core.SimpleTransactionCleaner;
import com.lorbenex.polars.core.TimeoutTransactionSelector;
import com.lorbenex.polars.core.TransactionCleaner;
import com.lorbenex.polars.core.TransactionSelector;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.execution.TaskRunnable;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.utils.Constants;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Do timeout clean task in the worker node for dedicated table space.
 */
public class TxnTimeoutCleanTask implements TaskRunnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(TxnTimeoutCleanTask.class);

    /**
     * Created once per instance, so getTask returns the same Task object on every call.
     */
    private final Task task = Task.createUnique("CleanTimeoutTxn", TaskType.SYS, "sys");

    private final DBManagerService dbManagerService;

    private final TransactionCleaner transactionCleaner;

    private final TransactionSelector transactionSelector;

    private final String tableSpace;

    public TxnTimeoutCleanTask(DBManagerService dbManagerService, String tableSpace) {
        this.dbManagerService = dbManagerService;
        this.transactionCleaner = new SimpleTransactionCleaner(dbManagerService);
        // Converts the minute setting to milliseconds. For example, 30 minutes becomes 30 * 60 *
        // 1000 = 1,800,000 ms, and the long literals keep the product in long arithmetic.
        this.transactionSelector = new TimeoutTransactionSelector(Constants.TXN_TIMEOUT_MINUTE * 60L * 1000L);
        this.tableSpace = tableSpace;
    }

    @Override
    public Task getTask() {
        return task;
    }

    @Override
    public void run() {
        LOGGER.info("Timeout txn cleaner task start. TableSpace : " + tableSpace);
        Stopwatch stopwatch = Stopwatch.createStarted();

        // The table space is looked up on every run rather than held in a field.
        Collection<Transaction> aliveTransactionObject = dbManagerService.getTableSpace(tableSpace).getAliveTransactionObject();
        List<Long> timeoutTxn = transactionSelector.select(aliveTransactionObject);
        LOGGER.info("All alive txn number : {}, check timeout txn number : {}", aliveTransactionObject.size(), timeoutTxn.size());
        transactionCleaner.clean(tableSpace, timeoutTxn);

        // Elapsed time is taken before the second lookup, so it covers only reading, selecting and
        // cleaning.
        long elapsed = stopwatch.elapsed(TimeUnit.MILLISECONDS);
        Collection<Transaction> afterCleanAliveTxnNumber = dbManagerService.getTableSpace(tableSpace).getAliveTransactionObject();
        LOGGER.info("Timeout txn cleaner complete, cost : {}ms, after clean still alive txn number : {}", elapsed, afterCleanAliveTxnNumber.size());
    }

}

/*
 * Runs one benchmark case described by a JSON task file, either a query or an ETL write. The
 * constructor deserializes the task, and runOnce dispatches on its runtime type. A QueryTask runs
 * in a session transaction and its result pipeline is drained. An ETLTask is written through a
 * Wormhole after its destination table is cleared. Both paths commit on success, and roll back and
 * rethrow on any Throwable. For ETL tasks, updateEnv forces a single measured round, and the
 * config set through withConfig is passed to each query.
 */
package com.lorbenex.polars.benchmark.cases;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.ETLTask;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.Task;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.benchmark.AbstractSessionBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.lord.Wormhole;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.Block;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@BenchmarkCase
public class PLSBenchmark extends AbstractSessionBenchmark {
    private static final Logger LOGGER = LoggerFactory.getLogger(PLSBenchmark.class);
    /**
     * Parsed task. For a query it is replaced by a renamed copy whose name is the case name, an
     * underscore and the millisecond clock at construction.
     */
    private Task node;
    private QueryTaskConfig config = QueryTaskConfig.defaultConfig();


    public PLSBenchmark(XDBCross cross, String tableSpace, String runnerIp, String categoryName, String caseName, File pls) throws IOException {
        super(cross.chooseAPI(), tableSpace, runnerIp, categoryName, caseName);
        // The cast fails with ClassCastException if the JSON does not deserialize to a Task, and
        // an unreadable file surfaces as the declared IOException.
        this.node = (Task) Utils.fromJson(FileUtils.readFileToString(pls));
        if (node instanceof QueryTask) {
            this.node = QueryTask.resetName(caseName + "_" + System.currentTimeMillis(), (QueryTask) node);
        }
    }

    /**
     * Returns this so it can be chained after construction. The config applies to every later
     * query round.
     */
    public PLSBenchmark withConfig(QueryTaskConfig config) {
        this.config = config;
        return this;
    }

    /**
     * Pulls every block into the consumer until upstream is empty. If the pipeline ends in a bad
     * state, its stored failure is rethrown, or an IllegalStateException if none is stored. The
     * pipeline is closed on every path once opened.
     */
    public static void query(Transaction txn, QueryTaskConfig config, QueryTask query, Consumer<Block> blockConsumer) {
        // Only a successful result is treated as a DataResult. Any other result raises an
        // IllegalStateException below without opening a pipeline.
        Result queryResult = txn.query(query, config);
        if (queryResult.ok()) {
            DataPipeline pipeline = ((DataResult) queryResult).getPipeline();
            pipeline.open();
            try {
                while (!pipeline.upstreamEmpty()) {
                    // An empty Optional only means no block was ready, so the loop polls again
                    // until upstream reports empty.
                    Optional<Block> optionalBlock = pipeline.tryFetchBlock();
                    optionalBlock.ifPresent(blockConsumer::accept);
                }
                // Checked after draining, so a pipeline that stopped early counts as a failed
                // round instead of a short one.
                if (!pipeline.isCorrectState()) {
                    if (pipeline.getFailedException().isPresent()) {
                        throw new RuntimeException(pipeline.getFailedException().get());
                    }
                    throw new IllegalStateException("pls benchmark:" + query.getTaskName() + " result not correct");
                }
            } catch (Throwable t) {
                try {
                    pipeline.close();
                } catch (IOException e) {
                    t.addSuppressed(e);
                }
                throw t;
            }
            // On success a close error is not suppressed but wrapped and thrown, so the round
            // still fails.
            try {
                pipeline.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else throw new IllegalStateException("pls benchmark:" + query.getTaskName() + " query got error");
    }

    public static void write(Wormhole wormhole, ETLTask query) {
        // Any Throwable reported for the write is wrapped in an IllegalStateException.
        Optional<Throwable> throwable = Utils.syncTask(wormhole.write(query));
        if (throwable.isPresent()) {
            throw new IllegalStateException(throwable.get());
        }
    }

    /**
     * ETL tasks run a single measured round without warm-up or concurrency.
     */
    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        if (node instanceof ETLTask) {
            this.option.setWarmUpCount(0);
            this.option.setConSize(0);
            this.option.setMeasureCount(1);
        }
    }

    @Override
    protected Map<String, Long> runOnce() {
        if (node instanceof QueryTask) {
            return runOnceQuery((QueryTask) node);
        }
        if (node instanceof ETLTask) {
            return runOnceETL((ETLTask) node);
        }
        // Any other Task subtype is rejected, and the message names its simple class name.
        throw new UnsupportedOperationException("Class:" + node.getClass().getSimpleName());
    }

    protected Map<String, Long> runOnceETL(ETLTask node) {
        Wormhole wormhole = space.begin(tableSpace);
        try {
            String tableName = node.getDataFlow().getDestination().getTableName();
            // An existing destination table is deleted first, so each round writes into a table
            // that does not yet exist. A false return from deleteTable aborts the round.
            if (wormhole.getLatestTable0(tableName).isPresent()) {
                if (!space.deleteTable(tableSpace, tableName)) {
                    throw new IllegalStateException("Before ETL writing data procession,clearing the destination table:" + tableSpace + "." + tableName + " failed");
                }
            }
            write(wormhole, node);
            wormhole.commit();
        } catch (Throwable t) {
            // Rollback runs for deletion, write and commit failures alike, and then the same
            // Throwable propagates.
            wormhole.rollback();
            throw t;
        }
        // The empty map means this round reports no extra named values.
        return ImmutableMap.of();
    }

    protected Map<String, Long> runOnceQuery(QueryTask node) {
        Transaction transaction = session.begin(tableSpace);
        try {
            // Each round builds its own task from the stored name and root instead of resubmitting
            // the stored instance.
            node = QueryTask.createAutoUnique(node.getTaskName(), node.getRoot());
            // Blocks are discarded, so the round only exercises producing and fetching them
            // through the pipeline.
            query(transaction, config, node, b -> {
            });
            transaction.commit();
        } catch (Throwable t) {
            transaction.rollback();
            throw t;
        }
        return ImmutableMap.of();
    }

}

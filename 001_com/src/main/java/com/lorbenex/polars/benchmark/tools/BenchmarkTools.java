/*
 * Runs a plan as a query inside a probe transaction and drains the resulting block pipeline.
 * executeAll counts every row and prints up to a configured number of them; showNodeData prints a
 * limited number of blocks. Both methods take the same steps in order: begin the transaction,
 * execute the query statement, fail if the executor returned no data, open the pipeline, poll it
 * until upstream is empty, then close it or rethrow the producer's failure, and commit. Any
 * throwable rolls back the transaction and is rethrown unchanged.
 */
package com.lorbenex.polars.benchmark.tools;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.block.planner.plan.OutputNode;
import com.lorbenex.polars.block.planner.plan.PlanNode;
import com.lorbenex.polars.core.XDBInternalException;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.execution.TaskExecutorResult;
import com.lorbenex.polars.io.FormatPrinter;
import com.lorbenex.polars.model.QueryStatementResult;
import com.lorbenex.polars.model.commands.QueryStatement;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.tools.BlockConstructPrinter;
import com.lorbenex.polars.utils.Constants;
import com.lorbenex.polars.utils.Probe;
import com.lorbenex.polars.utils.ProbeTransaction;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

public class BenchmarkTools {

    /**
     * Returns the total row count over all blocks. Printing is a side effect whose row limit
     * applies across the whole result, not per block.
     */
    public static int executeAll(Probe probe, String taskName, String tableSpace, PlanNode planNode) {
        // A zero or negative setting disables printing; a positive value is used up block by block
        // below.
        int printLimit = BenchmarkConf.getPrintResultRows();
        ProbeTransaction txn = probe.begin(tableSpace);
        int row;
        try {
            // The query uses result set name default_rs, the task memory capacity constant and -1
            // as its config. The cast expects the transaction to return a query result; any other
            // result type raises ClassCastException, which the catch below also rolls back.
            QueryStatementResult statementResult = (QueryStatementResult) txn.execute(Statements.createQueryAutoUniqueTaskName(taskName, planNode, tableSpace, QueryStatement.QueryConfig.create("default_rs", Constants.TASK_MEM_CAPACITY, -1)));
            TaskExecutorResult executorResult = statementResult.getResult();
            // A non-data result becomes a RuntimeException that carries the executor's exception
            // when one is present, otherwise its result info text.
            if (!executorResult.dataResult()) {
                if (executorResult.exception().isPresent()) {
                    throw new RuntimeException(executorResult.exception().get());
                } else {
                    throw new RuntimeException(executorResult.resultInfo());
                }
            }
            BlockPipeline pipeline = executorResult.blockData().get();
            pipeline.open();
            row = 0;
            // Polls until upstream reports empty; a poll that yields no block just leads to the
            // next poll.
            while (!pipeline.upstreamEmpty()) {
                Supplier<Optional<Block>> optionalSupplier = pipeline.tryGetBlock();
                if (optionalSupplier.get().isPresent()) {
                    Block block = optionalSupplier.get().get();
                    row += block.getRowSize();
                    // Worked example: with a limit of 10 and blocks of 6 and 8 rows, the first
                    // block prints 6 rows and the second prints min(4, 8)=4 rows. That leaves
                    // printLimit at 0, so later blocks are only counted.
                    if (printLimit > 0) {
                        int limit = Math.min(printLimit, block.getRowSize());
                        printLimit -= limit;
                        String[][] output = BlockConstructPrinter.formatData(block, limit);
                        for (String[] rowValues : output) {
                            for (String val : rowValues) {
                                // Every value is followed by a comma and a space, including the
                                // last value in a row, and each row ends with a newline.
                                System.out.print(val);
                                System.out.print(", ");
                            }
                            System.out.print("\n");
                        }
                    }
                }
            }
            // The pipeline is closed only when the producer succeeded. On failure the most
            // specific cause wins: the exception first, then the message, then a generic text.
            if (!pipeline.isProducerFailed()) {
                try {
                    pipeline.close();
                } catch (IOException e) {
                    // The IOException from close is wrapped so the method needs no checked throws
                    // clause; the catch below still rolls back.
                    throw new XDBInternalException(e);
                }
            } else {
                if (pipeline.getProduceFailedException().isPresent()) {
                    throw new RuntimeException(pipeline.getProduceFailedException().get());
                }
                if (pipeline.getProduceFailedMessage().isPresent()) {
                    throw new RuntimeException(pipeline.getProduceFailedMessage().get());
                }
                throw new RuntimeException("produce failed");
            }
            txn.commit();
        } catch (Throwable t) {
            txn.rollback();
            throw t;
        }
        return row;
    }

    /**
     * Prints up to blockLimit non-empty blocks using the default query config, each limited to
     * rowInBlock rows. For example, a blockLimit of 2 prints two blocks and then stops polling
     * even if upstream has more.
     */
    public static void showNodeData(Probe probe, String taskName, String tableSpace, OutputNode planNode, int blockLimit, int rowInBlock) {
        ProbeTransaction txn = probe.begin(tableSpace);
        try {
            QueryStatementResult statementResult = (QueryStatementResult) txn.execute(Statements.createQueryAutoUniqueTaskName(taskName, planNode, tableSpace));
            TaskExecutorResult executorResult = statementResult.getResult();
            if (!executorResult.dataResult()) {
                if (executorResult.exception().isPresent()) {
                    throw new RuntimeException(executorResult.exception().get());
                } else {
                    throw new RuntimeException(executorResult.resultInfo());
                }
            }
            BlockPipeline pipeline = executorResult.blockData().get();
            pipeline.open();
            while (!pipeline.upstreamEmpty()) {
                Supplier<Optional<Block>> optionalSupplier = pipeline.tryGetBlock();
                if (optionalSupplier.get().isPresent()) {
                    System.out.println(FormatPrinter.formatData(optionalSupplier.get().get(), rowInBlock));
                    // Because of the predecrement, a blockLimit of 0 or below still prints the
                    // first block before stopping.
                    if (--blockLimit <= 0) {
                        break;
                    }
                }
            }
            // After an early break the pipeline may still hold unread blocks when this state check
            // and close run.
            if (!pipeline.isProducerFailed()) {
                try {
                    pipeline.close();
                } catch (IOException e) {
                    throw new XDBInternalException(e);
                }
            } else {
                if (pipeline.getProduceFailedException().isPresent()) {
                    throw new RuntimeException(pipeline.getProduceFailedException().get());
                }
                if (pipeline.getProduceFailedMessage().isPresent()) {
                    throw new RuntimeException(pipeline.getProduceFailedMessage().get());
                }
                throw new RuntimeException("produce failed");
            }
            txn.commit();
        } catch (Throwable t) {
            txn.rollback();
            throw t;
        }
    }
}

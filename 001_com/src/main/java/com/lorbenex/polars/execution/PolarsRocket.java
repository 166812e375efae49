/*
 * Engine that runs submitted tasks by type: ETL and query tasks go to the rocket generator, and
 * other types get an error result. It reports a fixed cost per task type and does not spill.
 */
package com.lorbenex.polars.execution;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 任务引擎
 *
 *
 */
public class PolarsRocket extends SimpleRocket {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsRocket.class);

    private final RocketGenerator rocketGenerator;


    public PolarsRocket(RocketGenerator rocketGenerator) {
        super("XDB");
        this.rocketGenerator = rocketGenerator;
    }

    /**
     * Any throwable from the generator is logged, reported to the task through catchException, and
     * turned into an error result, so submit returns a result instead of throwing for those. An
     * unsupported task type gets an error result without catchException being called.
     */
    @Override
    public TaskExecutorResult submit(ExecutionTask task) {
        try {
            if (task instanceof ETLExecutionTask) {
                return rocketGenerator.runETL((ETLExecutionTask) task, task.getContext());
            } else if (task instanceof QueryExecutionTask) {
                return rocketGenerator.runQuery((QueryExecutionTask) task, task.getContext());
            } else {
                return new TaskExecutorErrorResult("Task:" + task.getClass(), new UnsupportedOperationException());
            }
        } catch (Throwable throwable) {
            LOGGER.error("[log]" + "Rocket factory submit task:" + task.getJob().getName() + " got error", throwable);
            String failedMessage = "[res]" + "Rocket factory submit task:" + task.getJob().getName() + " got error";
            task.catchException(failedMessage, throwable);
            return new TaskExecutorErrorResult("[res]" + "Rocket factory submit task:" + task.getJob().getName() + " got error", throwable);
        }
    }

    /**
     * ETL tasks cost 1, LakeSqlExecutionTask costs Integer.MAX_VALUE, and all others cost 0.
     */
    @Override
    public int cost(ExecutionTask task) {
        if (task instanceof ETLExecutionTask) {
            return 1;
        } else if (task instanceof LakeSqlExecutionTask) {
            return Integer.MAX_VALUE;
        } else {
            return 0;
        }
    }

    @Override
    public boolean canSpill() {
        return false;
    }

    @Override
    public void close() throws IOException {

    }
}

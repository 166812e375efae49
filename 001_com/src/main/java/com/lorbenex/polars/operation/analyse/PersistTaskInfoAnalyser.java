/*
 * Answers task-info queries against the persisted task table by delegating to
 * BaseTaskInfoAnalyser. Each override hands its start/end bounds and thresholds, unchanged, to the
 * base method that takes a table name, and appends the inherited persistTaskTableName. Except for
 * that table name, it mirrors the memory analyser, and any difference in results comes only from
 * the table.
 */
package com.lorbenex.polars.operation.analyse;

import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.operation.FormulaColNameProcessor;
import com.lorbenex.polars.spi.data.tools.Pair;

import java.util.List;
import java.util.Map;

public class PersistTaskInfoAnalyser extends BaseTaskInfoAnalyser {


    /**
     * No fields of its own: both arguments are handed to the base constructor.
     */
    public PersistTaskInfoAnalyser(Space space, FormulaColNameProcessor formulaColNameProcessor) {
        super(space, formulaColNameProcessor);
    }

    @Override
    public Map<String, Double> getEachWorkerNodeTaskAbnormalRate(long start, long end) {
        return super.getEachWorkerNodeTaskAbnormalRate(start, end, persistTaskTableName);
    }

    @Override
    public Map<String, List<Pair<String, String>>> getEachWorkerNodeAbnormalTask(long start, long end) {
        return super.getEachWorkerNodeAbnormalTask(start, end, persistTaskTableName);
    }

    @Override
    public Map<String, Double> getEachWorkerNodeThroughputRate(long start, long end) {
        return super.getEachWorkerNodeThroughputRate(start, end, persistTaskTableName);
    }

    /**
     * This delegates to getTaskAvgExecutionTime, whose name drops the "Query" prefix.
     */
    @Override
    public Map<String, Double> getQueryTaskAvgExecutionTime(long start, long end) {
        return super.getTaskAvgExecutionTime(start, end, persistTaskTableName);
    }

    @Override
    public Map<String, List<String>> getAllTask(long start, long end) {
        return super.getAllTask(start, end, persistTaskTableName);
    }

    @Override
    public Map<String, Boolean> analyseIsBusy(long start, long end, long busyOfThreshold) {
        return super.analyseIsBusy(start, end, busyOfThreshold, persistTaskTableName);
    }

    @Override
    public Map<String, Double> getQueryTaskAvgQueueTime(long start, long end) {
        // The public method name and the base helper name differ here as well.
        return super.getTaskAvgQueueTime(start, end, persistTaskTableName);
    }

    @Override
    public Map<String, Integer> getTasksNumberInEachWorkerNode(long start, long end) {
        return super.getTasksNumberInEachWorkerNode(start, end, persistTaskTableName);
    }

    @Override
    public List<String> overTimeQueryTask(long start, long end, long overTimeThreshold) {
        return super.overTimeQueryTask(start, end, overTimeThreshold, persistTaskTableName);
    }

    @Override
    public Map<String, List<String>> getAllTask() {
        // There is no time window, only the table name.
        return super.getAllTask(persistTaskTableName);
    }
}

/*
 * Answers task-info queries against the memory task table. Every public method forwards its time
 * window and any threshold unchanged to the base class overload that takes a table name, adding
 * the inherited memoryTaskTableName. The class keeps no state of its own, so all behaviour and any
 * errors come from BaseTaskInfoAnalyser.
 */
package com.lorbenex.polars.operation.analyse;

import com.lorbenex.polars.lord.Space;
import com.lorbenex.polars.operation.FormulaColNameProcessor;
import com.lorbenex.polars.spi.data.tools.Pair;

import java.util.List;
import java.util.Map;

public class MemoryTaskInfoAnalyser extends BaseTaskInfoAnalyser{


    /**
     * Both collaborators go straight to the base constructor; nothing is stored here.
     */
    public MemoryTaskInfoAnalyser(Space space, FormulaColNameProcessor formulaColNameProcessor) {
        super(space, formulaColNameProcessor);
    }

    @Override
    public Map<String, Double> getEachWorkerNodeTaskAbnormalRate(long start, long end) {
        return super.getEachWorkerNodeTaskAbnormalRate(start,end, memoryTaskTableName);
    }

    @Override
    public Map<String, List<Pair<String, String>>> getEachWorkerNodeAbnormalTask(long start, long end) {
        return super.getEachWorkerNodeAbnormalTask(start, end, memoryTaskTableName);
    }

    @Override
    public Map<String, Double> getEachWorkerNodeThroughputRate(long start, long end) {
        return super.getEachWorkerNodeThroughputRate(start, end, memoryTaskTableName);
    }

    /**
     * The public name differs from the base helper it delegates to, getTaskAvgExecutionTime.
     */
    @Override
    public Map<String, Double> getQueryTaskAvgExecutionTime(long start, long end) {
        return super.getTaskAvgExecutionTime(start, end, memoryTaskTableName);
    }

    @Override
    public Map<String, List<String>> getAllTask(long start, long end) {
        return super.getAllTask(start, end, memoryTaskTableName);
    }

    @Override
    public Map<String, Boolean> analyseIsBusy(long start, long end, long busyOfThreshold) {
        return super.analyseIsBusy(start, end, busyOfThreshold, memoryTaskTableName);
    }

    /**
     * The base helper for queue time is getTaskAvgQueueTime, so the names do not match one to one.
     */
    @Override
    public Map<String, Double> getQueryTaskAvgQueueTime(long start, long end) {
        return super.getTaskAvgQueueTime(start, end, memoryTaskTableName);
    }

    @Override
    public Map<String, Integer> getTasksNumberInEachWorkerNode(long start, long end) {
        return super.getTasksNumberInEachWorkerNode(start, end, memoryTaskTableName);
    }

    @Override
    public List<String> overTimeQueryTask(long start, long end, long overTimeThreshold) {
        return super.overTimeQueryTask(start, end, overTimeThreshold, memoryTaskTableName);
    }

    /**
     * This overload passes only the table name, so no start/end window is applied at this level.
     */
    @Override
    public Map<String, List<String>> getAllTask() {
        return super.getAllTask(memoryTaskTableName);
    }
}

/*
 * Counts per-step statistics for job-level plugins. collect and terminate look up the
 * StepExtractCounter for this collector's step in a map held by the container communicator, create
 * one with a start time if none exists, update it and put it back. Only steps whose bound type is
 * input or output are counted; other steps, and collectors built without a step id, ignore these
 * calls. Message lookups call collect() on the communicator each time and read from the
 * Communication it returns.
 */
package com.fr.dp.integration.common.plugins;

import com.solberix.utils.CompareUtils;
import com.fr.dp.bind.BindService;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.container.communicator.AbsContainerCommunicator;
import com.fr.dp.monitor.statistic.StepExtractCounter;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * job节点 目前该类的作用是用来统计计数
 */
public final class DefaultJobPluginCollector implements JobPluginCollector {
    /**
     * Stays null when the single-argument constructor is used, which turns every counting call
     * into a no-op through isCounterSupport.
     */
    private String stepId;
    private AbsContainerCommunicator jobCollector;

    public DefaultJobPluginCollector(AbsContainerCommunicator containerCollector) {
        this.jobCollector = containerCollector;
    }

    public DefaultJobPluginCollector(String stepId, AbsContainerCommunicator containerCollector) {
        this.stepId = stepId;
        this.jobCollector = containerCollector;
    }

    @Override
    public Map<String, List<String>> getMessage() {
        Communication totalCommunication = this.jobCollector
                .collect();
        return totalCommunication.getMessage();
    }

    @Override
    public List<String> getMessage(String key) {
        Communication totalCommunication = this.jobCollector.collect();
        return totalCommunication.getMessage(key);
    }

    @Override
    public String getStepId() {
        return this.stepId;
    }

    /**
     * 通过key判断指标并对统计类进行操作
     *
     * @param key
     * @param value
     */
    @Override
    public void collect(String key, long value) {
        if (!isCounterSupport()) {
            return;
        }
        Map<String, StepExtractCounter> stepCounter = getStepCounterMap();
        // A missing entry gets a new counter whose start time is now. The put at the end stores
        // it, so later calls for the same step reuse it.
        StepExtractCounter counter = Optional.ofNullable(stepCounter.get(stepId)).orElseGet(this::createStepCount);
        // Each known key adds value to exactly one metric. An unknown key changes nothing, but the
        // counter is still stored, so it can create an empty counter for the step.
        switch (key) {
            case "readSucceedRecords":
                counter.increaseReadCount(value);
                break;
            case "insertSucceedRecords":
                counter.increaseInsertCount(value);
                break;
            case "updateSucceedRecords":
                counter.increaseUpdateCount(value);
                break;
            case "deleteSucceedRecords":
                counter.increaseDeleteCount(value);
                break;
            case "readSucceedBytes":
                counter.increaseReadByte(value);
                break;
            case "insertSucceedBytes":
                counter.increaseInsertByte(value);
                break;
            case "updateSucceedBytes":
                counter.increaseUpdateByte(value);
                break;
            case "deleteSucceedBytes":
                counter.increaseDeleteByte(value);
                break;
            case "stepWaitTime":
                counter.increaseWaitTime(value);
                break;
            default:
        }
        stepCounter.put(stepId, counter);
    }

    @Override
    public void reset(String key, long value) {
        if (!isCounterSupport()) {
            return;
        }
        // Only stepWaitTime can be reset, and the value replaces the wait time rather than adding
        // to it. Any other key is ignored.
        if (CompareUtils.isEqual(key, "stepWaitTime")) {
            // The step map is taken from the Communication returned by collect(), not from the
            // JOB_SCOPE_COMMUNICATION_ID communication that collect and terminate use.
            Map<String, StepExtractCounter> stepCounter = jobCollector.collect().getStepCounter();
            StepExtractCounter counter = Optional.ofNullable(stepCounter.get(stepId)).orElseGet(this::createStepCount);
            counter.setWaitTime(value);
            stepCounter.put(stepId, counter);
        }
    }

    @Override
    public void terminate() {
        if (!isCounterSupport()) {
            return;
        }
        Map<String, StepExtractCounter> stepCounter = getStepCounterMap();
        StepExtractCounter counter = Optional.ofNullable(stepCounter.get(stepId)).orElseGet(this::createStepCount);
        // If no counter existed yet, one is created here, so its start and end times are almost
        // the same.
        counter.setFinish(true);
        counter.setEndTime(System.currentTimeMillis());
        stepCounter.put(stepId, counter);
    }

    private StepExtractCounter createStepCount() {
        StepExtractCounter stepExtractCounter = new StepExtractCounter(stepId, stepId);
        stepExtractCounter.setStartTime(System.currentTimeMillis());
        return stepExtractCounter;
    }

    private Map<String, StepExtractCounter> getStepCounterMap() {
        return this.jobCollector.getCommunication("JOB_SCOPE_COMMUNICATION_ID").getStepCounter();
    }

    private boolean isCounterSupport() {
        if (stepId == null) {
            return false;
        }
        // The step's type comes from the shared STEP_TYPE binding. Any type other than input or
        // output, including a missing one, disables counting.
        String type = BindService.STEP_TYPE.get(stepId);
        return CompareUtils.isEqual(type, "input") || CompareUtils.isEqual(type, "output");
    }
}

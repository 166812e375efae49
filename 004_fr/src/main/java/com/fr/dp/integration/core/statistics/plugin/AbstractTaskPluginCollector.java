/*
 * Records per-step read/write statistics into a shared Communication. Success counts, bytes, wait
 * time and finish state go into a StepExtractCounter stored in the communication's step-counter
 * map under stepCollectorId. That counter is created lazily, stamped with a start time, on the
 * first call that needs it. Each of these updates follows the same get-or-create, mutate, put-back
 * sequence, so a newly created counter is always stored. Counting is skipped unless the step id
 * maps to an "input" or "output" type. Dirty records update communication-level counters and, for
 * writers, the step counter too.
 */
package com.fr.dp.integration.core.statistics.plugin;

import com.solberix.utils.CompareUtils;
import com.fr.dp.bind.BindService;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.record.DirtyRecord;
import com.fr.dp.exception.DataIntegrationErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.integration.common.plugins.TaskPluginCollector;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.integration.core.statistics.communication.DirtyRecordCollector;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.statistic.DirtyDataMessage;
import com.fr.dp.monitor.statistic.StepExtractCounter;
import com.fr.dp.util.Configuration;

import java.util.Map;
import java.util.Optional;

/**
 * 读写统计基类
 *
 */
public abstract class AbstractTaskPluginCollector extends TaskPluginCollector {
    private static final DPLogger LOGGER = DPLogger.getLogger();

    /**
     * 节点ID
     */
    private final String stepId;

    /**
     * 统计counter所用的id
     */
    private final String stepCollectorId;

    /**
     * Shared target for all counters and dirty-record statistics of this step.
     */
    private final Communication communication;

    /**
     * 读写插件类型
     */
    protected final PluginType pluginType;

    public AbstractTaskPluginCollector(String stepId, String stepCollectorId, Configuration conf, Communication communication, PluginType pluginType) {
        this.stepId = stepId;
        this.stepCollectorId = stepCollectorId;
        this.communication = communication;
        this.pluginType = pluginType;
    }

    public Communication getCommunication() {
        return communication;
    }

    public PluginType getPluginType() {
        return pluginType;
    }

    @Override
    public String getStepId() {
        return stepId;
    }

    @Override
    public String getStepCollectorId() {
        return stepCollectorId;
    }

    @Override
    public void reset(String key, long value) {
        if (!isCounterSupport()) {
            return;
        }
        // Only "stepWaitTime" is handled here, as an absolute setWaitTime; other keys are ignored
        // without creating a counter. collect() adds to the wait time instead.
        if (CompareUtils.isEqual(key, "stepWaitTime")) {
            Map<String, StepExtractCounter> stepCounter = communication.getStepCounter();
            StepExtractCounter counter = Optional.ofNullable(stepCounter.get(stepCollectorId)).orElseGet(this::createStepCount);
            counter.setWaitTime(value);
            // Put back so a counter created by createStepCount is kept; for an existing counter it
            // re-stores the same object.
            stepCounter.put(stepCollectorId, counter);
        }
    }

    private StepExtractCounter createStepCount() {
        StepExtractCounter stepExtractCounter = new StepExtractCounter(stepId, stepCollectorId);
        // The start time is taken when the first statistic arrives, not when this collector is
        // constructed.
        stepExtractCounter.setStartTime(System.currentTimeMillis());
        return stepExtractCounter;
    }

    @Override
    public void collect(String key, long value) {
        if (!isCounterSupport()) {
            return;
        }
        Map<String, StepExtractCounter> stepCounter = communication.getStepCounter();
        StepExtractCounter counter = Optional.ofNullable(stepCounter.get(getStepCollectorId())).orElseGet(this::createStepCount);
        // Switching on a String throws NullPointerException for a null key. Unrecognised keys fall
        // to default without changing any count.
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
                break;
        }
        // Stored even for an unrecognised key, so such a first call still creates a counter with a
        // start time.
        stepCounter.put(stepCollectorId, counter);
    }

    /**
     * 任务完成时标记counter结束
     */
    @Override
    public void terminate() {
        if (!isCounterSupport()) {
            return;
        }
        Map<String, StepExtractCounter> stepCounter = communication.getStepCounter();
        // If nothing was counted before, a counter is created here, so its start and end times
        // both come from this call.
        StepExtractCounter counter = Optional.ofNullable(stepCounter.get(stepCollectorId)).orElseGet(this::createStepCount);
        counter.setFinish(true);
        counter.setEndTime(System.currentTimeMillis());
        stepCounter.put(stepCollectorId, counter);
    }

    /**
     * 只针对input和output类型的节点进行统计
     */
    private boolean isCounterSupport() {
        // A null collector id turns off all counting in collect, reset and terminate.
        if (stepCollectorId == null) {
            return false;
        }
        String type = BindService.STEP_TYPE.get(stepCollectorId);
        // Step types come from the static BindService.STEP_TYPE map. Only ids mapped to "input" or
        // "output" are counted.
        return CompareUtils.isEqual(type, "input") || CompareUtils.isEqual(type, "output");
    }

    //------------------------------------脏数据-------------------------------------------------------

    @Override
    public void collectDirtyRecord(DirtyRecord dirtyRecord) {
        // A null record is logged and dropped, changing no counter.
        if (null == dirtyRecord) {
            LOGGER.warn("脏数据record=null.");
            return;
        }
        // Readers only raise communication-level counters: for example, one 120-byte record adds 1
        // to readFailedRecords and 120 to readFailedBytes. The writer branch is not gated by
        // isCounterSupport, so it can create a step counter for any step type.
        if (pluginType.equals(PluginType.READER)) {
            communication.increaseCounter("readFailedRecords", 1L);
            communication.increaseCounter("readFailedBytes", dirtyRecord.getByteSize());
        } else if (pluginType.equals(PluginType.WRITER)) {
            Map<String, StepExtractCounter> stepCounter = communication.getStepCounter();
            StepExtractCounter counter = Optional.ofNullable(stepCounter.get(stepCollectorId)).orElseGet(this::createStepCount);
            // Records one failure with its byte size and a message built from the error type name
            // and error text.
            counter.increaseFail(1L, dirtyRecord.getByteSize(), new DirtyDataMessage(
                    dirtyRecord.getDirtyDataErrorBean().getErrorType().name(),
                    dirtyRecord.getDirtyDataErrorBean().getMessage()));
            stepCounter.put(stepCollectorId, counter);
            // Stores the record under stepId, the same key registerDirtyRecordCollector uses.
            communication.statDirtyRecord(stepId, dirtyRecord);
            communication.increaseCounter("writeFailedRecords", 1L);
            communication.increaseCounter("writeFailedBytes", dirtyRecord.getByteSize());
        } else {
            // Any plugin type other than READER or WRITER is treated as a runtime error.
            throw FineDPException.asException(DataIntegrationErrorCode.RUNTIME_ERROR, String.format("Unknown plugin type[%s].", pluginType));
        }
    }


    @Override
    public void registerDirtyRecordCollector(DirtyRecordCollector dirtyRecordCollector) {
        // Keyed by stepId, so dirty records later passed to statDirtyRecord for this step reach
        // this collector.
        communication.registerDirtyRecordCollector(stepId, dirtyRecordCollector);
    }
}

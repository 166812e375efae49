/*
 * Tracks the outcome of a cache write: task id, status, optional error, the block node it belongs
 * to, and timing and step details. Static factories build each starting state. A result from
 * createAsync holds a supplier and stays RUNNING until syncWait runs that supplier and copies its
 * status, errors and task id onto this object.
 */
package com.solberix.adapt.polars.impl.write.cache;

import com.solberix.adapt.parser.impl.BlockNodeMeta;

import java.io.Serializable;
import java.util.Optional;
import java.util.function.Supplier;

public class CacheEventResult implements Serializable {
    private String taskId;
    /**
     * Every result starts as RUNNING with no errors, unless a constructor sets otherwise.
     */
    private CacheStatus cacheStatus = CacheStatus.RUNNING;
    private Optional<Throwable> errors = Optional.empty();
    private final BlockNodeMeta blockNodeMeta;
    private int calOperatorSize = 0;
    /**
     * Set only by createAsync; when it is null, syncWait does nothing.
     */
    private Supplier<CacheEventResult> asyncResult;
    private long cost;
    private String stepType;

    CacheEventResult(String taskId, BlockNodeMeta blockNodeMeta) {
        this.taskId = taskId;
        this.blockNodeMeta = blockNodeMeta;
    }

    CacheEventResult(String taskId, BlockNodeMeta blockNodeMeta, Supplier<CacheEventResult> asyncResult) {
        this.taskId = taskId;
        this.blockNodeMeta = blockNodeMeta;
        this.asyncResult = asyncResult;
    }

    CacheEventResult(String taskId, BlockNodeMeta blockNodeMeta, CacheStatus type, Optional<Throwable> errors) {
        this.taskId = taskId;
        this.cacheStatus = type;
        this.errors = errors;
        this.blockNodeMeta = blockNodeMeta;
    }

    public BlockNodeMeta getBlockNodeMeta() {
        return blockNodeMeta;
    }

    public void setCalOperatorSize(int calOperatorSize) {
        this.calOperatorSize = calOperatorSize;
    }

    public int getCalOperatorSize() {
        return calOperatorSize;
    }

    /**
     * Builds a placeholder with fixed task and block names, still in RUNNING status.
     */
    public static CacheEventResult createEmpty() {
        return new CacheEventResult("emptyTask", BlockNodeMeta.create("emptyCache"));
    }


    /**
     * Works like createEmpty but keeps the caller's block meta; the status stays RUNNING.
     */
    public static CacheEventResult createFake(BlockNodeMeta blockNodeMeta) {
        return new CacheEventResult("fakeTask", blockNodeMeta);
    }

    public static CacheEventResult createAsync(String taskId, BlockNodeMeta blockNodeMeta, Supplier<CacheEventResult> asyncResult) {
        return new CacheEventResult(taskId, blockNodeMeta, asyncResult);
    }

    public static CacheEventResult createSuccess(String taskId, BlockNodeMeta blockNodeMeta) {
        return new CacheEventResult(taskId, blockNodeMeta, CacheStatus.SUCCESS, Optional.empty());
    }

    public static CacheEventResult createCancel(String taskId, BlockNodeMeta blockNodeMeta) {
        return new CacheEventResult(taskId, blockNodeMeta, CacheStatus.CANCELLED, Optional.empty());
    }

    /**
     * The errors Optional is stored as given and may be empty.
     */
    public static CacheEventResult createFailed(String taskId, BlockNodeMeta blockNodeMeta, Optional<Throwable> errors) {
        return new CacheEventResult(taskId, blockNodeMeta, CacheStatus.FAILED, errors);
    }

    public CacheStatus getCacheStatus() {
        return cacheStatus;
    }

    public void setCacheStatus(CacheStatus cacheStatus) {
        this.cacheStatus = cacheStatus;
    }

    public Optional<Throwable> getErrors() {
        return errors;
    }

    public void setErrors(Optional<Throwable> errors) {
        this.errors = errors;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    public String getStepType() {
        return stepType;
    }

    public void setStepType(String stepType) {
        this.stepType = stepType;
    }

    /**
     * Runs the supplier on the calling thread, and each call invokes the supplier again. Only
     * errors, status and task id are copied, so cost, step type, operator size and block meta keep
     * this object's values.
     */
    public void syncWait() {
        if (asyncResult != null) {
            CacheEventResult cacheEventResult = asyncResult.get();
            setErrors(cacheEventResult.getErrors());
            setCacheStatus(cacheEventResult.getCacheStatus());
            setTaskId(cacheEventResult.getTaskId());
        }
    }

    /**
     * True only for SUCCESS; a RUNNING async result reports false until syncWait has run.
     */
    public boolean isSuccess() {
        return cacheStatus == CacheStatus.SUCCESS;
    }
}

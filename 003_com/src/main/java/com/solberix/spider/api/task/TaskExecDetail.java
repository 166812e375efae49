/*
 * Mutable, serializable metrics for one task run, created by TaskExecWrapper and filled while
 * TaskFutureManager executes the task. Wall-clock start and end come from recordStart and
 * recordEnd. Peak memory grows through recordPeakMemory calls made by the memory listener.
 * TaskFutureManager.recordMetricValue hands a running task's detail to a consumer, which is how
 * the setters and record methods can be reached from code on that task's thread.
 */
package com.solberix.spider.api.task;

import com.solberix.api.model.DataModel;
import com.solberix.mem.model.SizeOfEstimator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskExecDetail implements Serializable {
    private long taskId;
    private long startTime;
    private long endTime;
    private int innerEngineType;
    private long peakMemory;
    private long baseStartTime;
    private long baseEndTime;
    private int dataModelCol;
    private int dataModelRow;
    private long dataModelMem;
    private int cacheHitType;
    private int matchType;
    private long mergeCost;
    private String baseCriteria;
    private boolean error;
    /**
     * Starts empty and only grows, since nothing in this class removes entries.
     */
    private List<RelationQueryDetail> relationQueryDetails = new ArrayList<>();

    /**
     * The no-argument form leaves taskId at 0 and every metric at its default.
     */
    public TaskExecDetail() {

    }

    public TaskExecDetail(long taskId) {
        this.taskId = taskId;
    }

    public long getTaskId() {
        return taskId;
    }

    /**
     * Both stamps use System.currentTimeMillis, and endTime minus startTime is the run time.
     * endTime stays 0 when the run throws before recordEnd is called.
     */
    public void recordStart() {
        this.startTime = System.currentTimeMillis();
    }

    public void recordEnd() {
        this.endTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getInnerEngineType() {
        return innerEngineType;
    }

    public void setInnerEngineType(int innerEngineType) {
        this.innerEngineType = innerEngineType;
    }

    public long getPeakMemory() {
        return peakMemory;
    }

    public void setPeakMemory(long peakMemory) {
        this.peakMemory = peakMemory;
    }

    public long getBaseStartTime() {
        return baseStartTime;
    }

    public void setBaseStartTime(long baseStartTime) {
        this.baseStartTime = baseStartTime;
    }

    public long getBaseEndTime() {
        return baseEndTime;
    }

    public void setBaseEndTime(long baseEndTime) {
        this.baseEndTime = baseEndTime;
    }

    public int getDataModelCol() {
        return dataModelCol;
    }

    public void setDataModelCol(int dataModelCol) {
        this.dataModelCol = dataModelCol;
    }

    public int getDataModelRow() {
        return dataModelRow;
    }

    public void setDataModelRow(int dataModelRow) {
        this.dataModelRow = dataModelRow;
    }

    public long getDataModelMem() {
        return dataModelMem;
    }

    public void setDataModelMem(long dataModelMem) {
        this.dataModelMem = dataModelMem;
    }

    public int getCacheHitType() {
        return cacheHitType;
    }

    public void setCacheHitType(int cacheHitType) {
        this.cacheHitType = cacheHitType;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public long getMergeCost() {
        return mergeCost;
    }

    public void setMergeCost(long mergeCost) {
        this.mergeCost = mergeCost;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getBaseCriteria() {
        return baseCriteria;
    }

    public void setBaseCriteria(String baseCriteria) {
        this.baseCriteria = baseCriteria;
    }

    /**
     * Keeps the running maximum: with peakMemory at 300, recording 200 leaves 300 and recording
     * 500 sets 500. Because the field starts at 0, negative readings never change it.
     */
    public void recordPeakMemory(long memory) {
        this.peakMemory = Math.max(peakMemory, memory);
    }

    /**
     * A null model leaves all three fields untouched. Otherwise columns and rows come from the
     * model, and memory comes from SizeOfEstimator's estimate of the whole model.
     */
    public void recordBaseDataModel(DataModel dataModel) {
        if (dataModel != null) {
            this.dataModelCol = dataModel.getColumnSize();
            this.dataModelRow = dataModel.getRowSize();
            this.dataModelMem = SizeOfEstimator.sizeOf(dataModel).value();
        }
    }

    /**
     * Returns the live list, so entries added later through recordRelationQueryDetail are visible
     * to whoever holds it.
     */
    public List<RelationQueryDetail> getRelationQueryDetails() {
        return relationQueryDetails;
    }

    public void recordRelationQueryDetail(RelationQueryDetail relationQueryDetail) {
        relationQueryDetails.add(relationQueryDetail);
    }
}

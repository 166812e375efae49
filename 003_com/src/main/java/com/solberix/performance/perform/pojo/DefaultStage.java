/*
 * Base record for one named step of a query: times, fragment id and content, engine type, row and
 * column counts, memory size and exception text. Subclasses add their own fields and override
 * stageType, which convert uses to pick a handler; a plain instance is read by recordSql according
 * to its stage name.
 */
package com.solberix.performance.perform.pojo;

import java.io.Serializable;

public class DefaultStage implements Serializable {
    public static final long serialVersionUID = 5860520417228934890L;
    private String stageName;
    //耗时
    private long costTime;
    //开始时间
    private long startTime;
    //结束时间
    private long endTime;
    private String fragmentId;
    private String fragmentContent;
    /**
     * Boxed so null can mean not recorded; recordSql turns a null engine type, column count or row
     * count into -1.
     */
    private Integer engineType;
    private Integer colCount;
    private Integer rowCount;
    private long memSize;
    private String exceptionInfo;

    public DefaultStage() {
    }

    /**
     * Sets everything except memSize, which stays 0 until setMemSize is called.
     */
    public DefaultStage(String stageName, long costTime, long startTime, long endTime, String fragmentId, String fragmentContent, Integer engineType, Integer colCount, Integer rowCount, String exceptionInfo) {
        this.stageName = stageName;
        this.costTime = costTime;
        this.startTime = startTime;
        this.endTime = endTime;
        this.fragmentId = fragmentId;
        this.fragmentContent = fragmentContent;
        this.engineType = engineType;
        this.colCount = colCount;
        this.rowCount = rowCount;
        this.exceptionInfo = exceptionInfo;
    }

    public String getStageName() {
        return stageName;
    }

    public void setStageName(String stageName) {
        this.stageName = stageName;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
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

    public String getExceptionInfo() {
        return exceptionInfo;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(String fragmentId) {
        this.fragmentId = fragmentId;
    }

    public String getFragmentContent() {
        return fragmentContent;
    }

    public void setFragmentContent(String fragmentContent) {
        this.fragmentContent = fragmentContent;
    }

    public Integer getEngineType() {
        return engineType;
    }

    public void setEngineType(Integer engineType) {
        this.engineType = engineType;
    }

    public Integer getColCount() {
        return colCount;
    }

    public void setColCount(Integer colCount) {
        this.colCount = colCount;
    }

    public Integer getRowCount() {
        return rowCount;
    }

    public void setRowCount(Integer rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * Subclasses override this, and each must return the constant whose case in convert casts to
     * its own class, since convert casts by this value alone.
     */
    public StageType stageType() {
        return StageType.DEFAULT;
    }

    public long getMemSize() {
        return memSize;
    }

    public void setMemSize(long memSize) {
        this.memSize = memSize;
    }
}

/*
 * Holds one performance record as a mutable serializable bean of timing, query, data-size and
 * cache values filled through setters. The no-argument constructor marks unset values with
 * sentinels: -1 for numbers and empty strings for text. The long constructor sets only a subset
 * and leaves the remaining fields at Java defaults. A -1 therefore means "not recorded" only for
 * fields that the chosen constructor initialised.
 */
package com.solberix.api.perform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * PerformRecord 代表了一条性能记录
 */
public class PerformRecord implements Serializable {


    /**
     * With the no-argument constructor a fresh record reports -1 here, just as getStartTime()
     * returns -1 before setStartTime is called.
     */
    private int type;

    /**
     * 用户信息
     */
    private String user;

    /**
     * 请求开始时间
     */
    private long startTime;

    /**
     * 结束的时间
     */
    private long endTime;

    /**
     * 仪表板id
     */
    private String dashboardId;

    /**
     * 组件id
     */
    private String widgetId;

    /**
     * 标签事件
     */
    private String event;
    /**
     * 子事件
     */
    private String subEvent;

    /**
     * 该事件的独占时间
     */
    private long exclusiveDuration;

    /**
     * 数据源名称
     */
    private String dataSource;

    /**
     * 请求的查询语句
     */
    private String query;

    /**
     * 数据行数
     */
    private int dataModelRow;

    /**
     * 数据列数
     */
    private int dataModelCol;

    /**
     * 数据大小
     */
    private long dataModelMem;

    /**
     * 接口返回数据大小
     */
    private long contentSize;

    /**
     * 异常捕捉的exception信息
     */
    private String exception;

    /**
     * 其他附加信息
     */
    private String additionalInfo;

    /**
     * Of the fields from here on, only engineType is set by a constructor. fragmentId, tableId and
     * opType start null, rowSize, cacheHitType, cacheCostTime and opIndex start at 0, and both
     * match flags start false.
     */
    private String fragmentId;

    private int engineType;

    private boolean rulesMatch;

    private boolean finalMatch;

    private int rowSize;

    private int cacheHitType;

    private long cacheCostTime;

    /**
     * queryType and querySource start as empty strings, and the two lists as empty ArrayLists,
     * through field initializers. They are non-null under either constructor until a setter passes
     * null.
     */
    private String queryType = "";

    private List<String> cacheIds = new ArrayList<>();

    /**
     * Each inner list is one group of strings; the outer list has no size limit and starts empty.
     */
    private List<List<String>> calculateDetails = new ArrayList<>();

    private String querySource = "";

    private String tableId;
    private int opIndex;
    private String opType;

    /**
     * Uses -1 for type, both times, duration, row and column counts, memory, content size and
     * engine type, and "" for every text field it touches. dataModelCol, dataModelMem and
     * engineType get -1 here but are not set by the other constructor.
     */
    public PerformRecord() {
        this.type = -1;
        this.user = "";
        this.startTime = -1;
        this.endTime = -1;
        this.dashboardId = "";
        this.widgetId = "";
        this.event = "";
        this.subEvent = "";
        this.exclusiveDuration = -1;
        this.dataSource = "";
        this.query = "";
        this.dataModelRow = -1;
        this.dataModelCol = -1;
        this.dataModelMem = -1;
        this.contentSize = -1;
        this.exception = "";
        this.additionalInfo = "";
        this.engineType = -1;
    }

    /**
     * Copies fifteen arguments straight into fields without null checks. dataModelCol,
     * dataModelMem and engineType stay 0 instead of -1, so a record built here returns
     * getDataModelCol() == 0.
     */
    public PerformRecord(int type, String user, long startTime, long endTime, String dashboardId, String widgetId,
                         String event, String subEvent, long exclusiveDuration, String dataSource, String query,
                         int dataModelRow, long contentSize, String exception, String additionalInfo) {
        this.type = type;
        this.user = user;
        this.startTime = startTime;
        this.endTime = endTime;
        this.dashboardId = dashboardId;
        this.widgetId = widgetId;
        this.event = event;
        this.subEvent = subEvent;
        this.exclusiveDuration = exclusiveDuration;
        this.dataSource = dataSource;
        this.query = query;
        this.dataModelRow = dataModelRow;
        this.contentSize = contentSize;
        this.exception = exception;
        this.additionalInfo = additionalInfo;
    }

    public int getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getDashboardId() {
        return dashboardId;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public String getEvent() {
        return event;
    }

    public String getSubEvent() {
        return this.subEvent;
    }

    public long getExclusiveDuration() {
        return exclusiveDuration;
    }

    public String getDataSource() {
        return dataSource;
    }

    public String getQuery() {
        return query;
    }

    public int getDataModelRow() {
        return dataModelRow;
    }

    public long getContentSize() {
        return contentSize;
    }


    public String getException() {
        return exception;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDashboardId(String dashboardId) {
        this.dashboardId = dashboardId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setSubEvent(String subEvent) {
        this.subEvent = subEvent;
    }

    public void setExclusiveDuration(long exclusiveDuration) {
        this.exclusiveDuration = exclusiveDuration;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setDataModelRow(int dataModelRow) {
        this.dataModelRow = dataModelRow;
    }


    public int getDataModelCol() {
        return dataModelCol;
    }

    public void setDataModelCol(int dataModelCol) {
        this.dataModelCol = dataModelCol;
    }

    public String getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(String fragmentId) {
        this.fragmentId = fragmentId;
    }

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public void setContentSize(long contentSize) {
        this.contentSize = contentSize;
    }


    public void setException(String exception) {
        this.exception = exception;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }


    public void setRowSize(int rowSize) {
        this.rowSize = rowSize;
    }

    /**
     * The parameter name differs from the field, but the value is stored unchanged in rulesMatch.
     */
    public void setRulesMatch(boolean rulesMatchInfo) {
        this.rulesMatch = rulesMatchInfo;
    }

    public void setFinalMatch(boolean finalMatch) {
        this.finalMatch = finalMatch;
    }

    public int getRowSize() {
        return rowSize;
    }

    public boolean isRulesMatch() {
        return rulesMatch;
    }

    public boolean isFinalMatch() {
        return finalMatch;
    }

    public int getCacheHitType() {
        return cacheHitType;
    }

    /**
     * The parameter is named type but sets cacheHitType, not the record's type field.
     */
    public void setCacheHitType(int type) {
        this.cacheHitType = type;
    }

    public long getCacheCostTime() {
        return cacheCostTime;
    }

    public void setCacheCostTime(long cacheCostTime) {
        this.cacheCostTime = cacheCostTime;
    }

    public long getDataModelMem() {
        return dataModelMem;
    }

    public void setDataModelMem(long dataModelMem) {
        this.dataModelMem = dataModelMem;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    /**
     * Returns the live list, so callers can append cache ids in place and the record sees the
     * change.
     */
    public List<String> getCacheIds() {
        return cacheIds;
    }

    /**
     * Replaces the list reference; passing null makes getCacheIds return null afterwards.
     */
    public void setCacheIds(List<String> cacheIds) {
        this.cacheIds = cacheIds;
    }

    /**
     * Also returned by reference, like getCacheIds.
     */
    public List<List<String>> getCalculateDetails() {
        return calculateDetails;
    }

    public void setCalculateDetails(List<List<String>> calculateDetails) {
        this.calculateDetails = calculateDetails;
    }

    public String getQuerySource() {
        return querySource;
    }

    public void setQuerySource(String querySource) {
        this.querySource = querySource;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public int getOpIndex() {
        return opIndex;
    }

    public void setOpIndex(int opIndex) {
        this.opIndex = opIndex;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }
}

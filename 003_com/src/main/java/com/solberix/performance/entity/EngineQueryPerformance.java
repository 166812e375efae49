/*
 * Holds one persisted record of how a single query ran. It is mapped as a JPA entity onto the
 * table fine_engine_performance and inherits whatever message state AbstractMessage carries.
 * Callers fill the record through its setters, which store values as given, except
 * setBaseCriteria, which cuts its input to the column's length first. The fields cover timings,
 * engine and cache codes, data-model size, the widget, dashboard and table the query came from,
 * and product version strings. equals and hashCode compare most of the fields declared here by
 * value, so two separately built records with the same values count as equal.
 */
package com.solberix.performance.entity;

import com.fr.log.message.AbstractMessage;
import com.fr.stable.AssistUtils;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = "fine_engine_performance")
public class EngineQueryPerformance extends AbstractMessage {

    /**
     * Serves both as the declared length of the baseCriteria, cacheId and stepDetail columns and
     * as the cut-off used by setBaseCriteria, so changing it alters all three columns and the
     * truncation together.
     */
    public static final int baseCriteriaLimit = 3000;
    /**
     * Used only as the declared length of the extra column.
     */
    public static final int extraLimit = 1000;

    /**
     * Text identifier of the query measured by this record, stored exactly as passed to
     * setQueryId.
     */
    @Column(name = "queryId")
    private String queryId;
    /**
     * startTime and endTime are raw long values copied in by their setters; the class neither
     * derives a duration from them nor checks their order.
     */
    @Column(name = "startTime")
    private long startTime;
    @Column(name = "endTime")
    private long endTime;
    /**
     * engineType and innerEngineType are int codes stored as given; no meaning for their values is
     * defined in this class.
     */
    @Column(name = "engineType")
    private int engineType;
    @Column(name = "innerEngineType")
    private int innerEngineType;
    /**
     * A second pair of long timestamps, kept separately from startTime and endTime and likewise
     * stored without checks.
     */
    @Column(name = "baseStartTime")
    private long baseStartTime;
    @Column(name = "baseEndTime")
    private long baseEndTime;
    /**
     * Column and row counts of the data model are held as int, so a count above Integer.MAX_VALUE
     * cannot be represented here.
     */
    @Column(name = "dataModelCol")
    private int dataModelCol;
    @Column(name = "dataModelRow")
    private int dataModelRow;
    //数据模型（计算）在内存占用大小
    @Column(name = "dataModelMem")
    private long dataModelMem;
    //最高内存情况
    @Column(name = "peakMemory")
    private long peakMemory;
    /**
     * Like the other int code fields, cacheHitType is stored as passed, with no range check.
     */
    @Column(name = "cacheHitType")
    private int cacheHitType;
    /**
     * cacheCost, parseTime and mergeCost are long measurements stored exactly as the caller
     * supplies them.
     */
    @Column(name = "cacheCost")
    private long cacheCost;
    @Column(name = "matchType")
    private int matchType;
    @Column(name = "parseTime")
    private long parseTime;
    @Column(name = "mergeCost")
    private long mergeCost;

    /**
     * tableId, widgetId and dashboardId give no column length, so the persistence provider's
     * default length applies to them.
     */
    @Column(name = "tableId")
    private String tableId;
    @Column(name = "widgetId")
    private String widgetId;
    /**
     * An int code stored as given, compared in equals along with the ids around it.
     */
    @Column(name = "widgetType")
    private int widgetType;
    @Column(name = "dashboardId")
    private String dashboardId;
    /**
     * Declared 3000 characters long through baseCriteriaLimit; setBaseCriteria keeps stored values
     * within that bound.
     */
    @Column(name = "baseCriteria", length = baseCriteriaLimit)
    private String baseCriteria;
    /**
     * Declared 1000 characters long through extraLimit.
     */
    @Column(name = "extra", length = extraLimit)
    private String extra;
    /**
     * executeType is one more int code field, which is copied in unchanged.
     */
    @Column(name = "executeType")
    private int executeType;
    @Column(name = "username")
    private String username;

    /**
     * The three version strings use the default column length and are set independently of one
     * another.
     */
    @Column(name = "frFullVersion")
    private String frFullVersion;
    @Column(name = "biFullVersion")
    private String biFullVersion;
    @Column(name = "cloudVersion")
    private String cloudVersion;
    /**
     * Stored and queryable like the other columns, but left out of both equals and hashCode, so
     * records that differ only here compare equal.
     */
    @Column(name = "tablesRowCounts")
    private String tablesRowCounts;
    @Column(name = "performSituations")
    private String performSituations;
    @Column(name = "querySource")
    private String querySource;
    /**
     * Declared with the same 3000-character length as baseCriteria through baseCriteriaLimit.
     */
    @Column(name = "cacheId", length = baseCriteriaLimit)
    private String cacheId;
    @Column(name = "queryType")
    private String queryType;
    /**
     * Also declared 3000 characters long through baseCriteriaLimit.
     */
    @Column(name = "stepDetail", length = baseCriteriaLimit)
    private String stepDetail;

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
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

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public int getInnerEngineType() {
        return innerEngineType;
    }

    public void setInnerEngineType(int innerEngineType) {
        this.innerEngineType = innerEngineType;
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

    public long getPeakMemory() {
        return peakMemory;
    }

    public void setPeakMemory(long peakMemory) {
        this.peakMemory = peakMemory;
    }

    public int getCacheHitType() {
        return cacheHitType;
    }

    public void setCacheHitType(int cacheHitType) {
        this.cacheHitType = cacheHitType;
    }

    public long getCacheCost() {
        return cacheCost;
    }

    public void setCacheCost(long cacheCost) {
        this.cacheCost = cacheCost;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public long getParseTime() {
        return parseTime;
    }

    public void setParseTime(long parseTime) {
        this.parseTime = parseTime;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public String getDashboardId() {
        return dashboardId;
    }

    public void setDashboardId(String dashboardId) {
        this.dashboardId = dashboardId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getBaseCriteria() {
        return baseCriteria;
    }

    /**
     * Input longer than baseCriteriaLimit is cut to its first 3000 characters before storing so it
     * fits the column. A 3500-character string keeps characters 0 to 2999, while a string of 3000
     * characters or fewer is stored unchanged. Null is stored as null because the null check skips
     * the length test.
     */
    public void setBaseCriteria(String baseCriteria) {
        if (baseCriteria != null && baseCriteria.length() > baseCriteriaLimit) {
            baseCriteria = baseCriteria.substring(0, baseCriteriaLimit);
        }
        this.baseCriteria = baseCriteria;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public long getMergeCost() {
        return mergeCost;
    }

    public void setMergeCost(long mergeCost) {
        this.mergeCost = mergeCost;
    }

    public int getExecuteType() {
        return executeType;
    }

    public void setExecuteType(int executeType) {
        this.executeType = executeType;
    }

    public String getFrFullVersion() {
        return frFullVersion;
    }

    public void setFrFullVersion(String frFullVersion) {
        this.frFullVersion = frFullVersion;
    }

    public String getBiFullVersion() {
        return biFullVersion;
    }

    public void setBiFullVersion(String biFullVersion) {
        this.biFullVersion = biFullVersion;
    }

    public String getCloudVersion() {
        return cloudVersion;
    }

    public void setCloudVersion(String cloudVersion) {
        this.cloudVersion = cloudVersion;
    }

    public String getTablesRowCounts() {
        return tablesRowCounts;
    }

    public void setTablesRowCounts(String tablesRowCounts) {
        this.tablesRowCounts = tablesRowCounts;
    }

    public String getPerformSituations() {
        return performSituations;
    }

    /**
     * The parameter is named situation, but it is stored in performSituations and read back by
     * getPerformSituations.
     */
    public void setPerformSituations(String situation) {
        this.performSituations = situation;
    }

    public String getQuerySource() {
        return querySource;
    }

    public void setQuerySource(String querySource) {
        this.querySource = querySource;
    }

    public String getCacheId() {
        return cacheId;
    }

    public void setCacheId(String cacheId) {
        this.cacheId = cacheId;
    }

    public String getQueryType() {
        return queryType;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public String getStepDetail() {
        return stepDetail;
    }

    public void setStepDetail(String stepDetail) {
        this.stepDetail = stepDetail;
    }

    /**
     * Returns true only when o is an EngineQueryPerformance, including a subclass instance, whose
     * fields declared here all match, apart from tablesRowCounts. State inherited from
     * AbstractMessage is not compared, and the && chain stops at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof EngineQueryPerformance &&
                AssistUtils.equals(queryId, ((EngineQueryPerformance) o).queryId) &&
                AssistUtils.equals(startTime, ((EngineQueryPerformance) o).startTime) &&
                AssistUtils.equals(endTime, ((EngineQueryPerformance) o).endTime) &&
                AssistUtils.equals(engineType, ((EngineQueryPerformance) o).engineType) &&
                AssistUtils.equals(innerEngineType, ((EngineQueryPerformance) o).innerEngineType) &&
                AssistUtils.equals(baseStartTime, ((EngineQueryPerformance) o).baseStartTime) &&
                AssistUtils.equals(baseEndTime, ((EngineQueryPerformance) o).baseEndTime) &&
                AssistUtils.equals(dataModelCol, ((EngineQueryPerformance) o).dataModelCol) &&
                AssistUtils.equals(dataModelRow, ((EngineQueryPerformance) o).dataModelRow) &&
                AssistUtils.equals(dataModelMem, ((EngineQueryPerformance) o).dataModelMem) &&
                AssistUtils.equals(peakMemory, ((EngineQueryPerformance) o).peakMemory) &&
                AssistUtils.equals(cacheHitType, ((EngineQueryPerformance) o).cacheHitType) &&
                AssistUtils.equals(cacheCost, ((EngineQueryPerformance) o).cacheCost) &&
                AssistUtils.equals(matchType, ((EngineQueryPerformance) o).matchType) &&
                AssistUtils.equals(parseTime, ((EngineQueryPerformance) o).parseTime) &&
                AssistUtils.equals(mergeCost, ((EngineQueryPerformance) o).mergeCost) &&
                AssistUtils.equals(tableId, ((EngineQueryPerformance) o).tableId) &&
                AssistUtils.equals(widgetId, ((EngineQueryPerformance) o).widgetId) &&
                AssistUtils.equals(widgetType, ((EngineQueryPerformance) o).widgetType) &&
                AssistUtils.equals(dashboardId, ((EngineQueryPerformance) o).dashboardId) &&
                AssistUtils.equals(baseCriteria, ((EngineQueryPerformance) o).baseCriteria) &&
                AssistUtils.equals(extra, ((EngineQueryPerformance) o).extra) &&
                AssistUtils.equals(username, ((EngineQueryPerformance) o).username) &&
                AssistUtils.equals(executeType, ((EngineQueryPerformance) o).executeType) &&
                AssistUtils.equals(frFullVersion, ((EngineQueryPerformance) o).frFullVersion) &&
                AssistUtils.equals(biFullVersion, ((EngineQueryPerformance) o).biFullVersion) &&
                AssistUtils.equals(cloudVersion, ((EngineQueryPerformance) o).cloudVersion) &&
                AssistUtils.equals(performSituations, ((EngineQueryPerformance) o).performSituations) &&
                AssistUtils.equals(cacheId, ((EngineQueryPerformance) o).cacheId) &&
                AssistUtils.equals(querySource, ((EngineQueryPerformance) o).querySource) &&
                AssistUtils.equals(queryType, ((EngineQueryPerformance) o).queryType) &&
                AssistUtils.equals(stepDetail, ((EngineQueryPerformance) o).stepDetail);

    }

    /**
     * Combines exactly the fields that equals compares, so equal records give equal hashes. Any
     * setter that changes one of these fields changes the hash, so a record should not be mutated
     * while held in a hash-based set or map.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                queryId,
                startTime,
                endTime,
                engineType,
                innerEngineType,
                baseStartTime,
                baseEndTime,
                dataModelCol,
                dataModelRow,
                dataModelMem,
                peakMemory,
                cacheHitType,
                cacheCost,
                matchType,
                parseTime,
                mergeCost,
                tableId,
                widgetId,
                widgetType,
                dashboardId,
                baseCriteria,
                extra,
                username,
                executeType,
                frFullVersion,
                biFullVersion,
                cloudVersion,
                performSituations,
                cacheId,
                querySource,
                queryType,
                stepDetail);
    }
}

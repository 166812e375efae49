/*
 * Declares the read and write operations on work execution records used by the instance domain:
 * saving a record, single lookups by execute or work id, condition-based lists, paged lists,
 * status count summaries and counts. ExecTimeType ties the time-interval query to a concrete time
 * column.
 */
package com.fr.dp.devwork.instance.domain.repositories;

import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.PageEntity;
import com.fr.dp.devwork.instance.domain.entities.SortedEntity;
import com.fr.stable.query.condition.QueryCondition;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface WorkExecRecordRepository {

    /**
     * In the shown implementation every save updates the last-record store, and only finished
     * records are also appended to the log DB.
     */
    void saveOrUpdate(WorkExecRecordEntity workExecRecordEntity);

    WorkExecRecordEntity getByExecuteId(String key);

    /**
     * Returns status name to record count for all records matching the condition.
     */
    Map<String, Long> getAllStatusSummary(QueryCondition queryCondition);

    Map<String, Long> getStatusSummary(Set<String> taskIds, QueryCondition queryCondition);

    /**
     * Outer key is the plan id, inner map is status name to count, as in getAllStatusSummary.
     */
    Map<String, Map<String, Long>> getStatusSummaryGroupByPlanId(QueryCondition preCondition, Set<String> planIds);

    List<String> getExecuteIdByWorkId(String id, QueryCondition queryCondition, SortedEntity<WorkExecRecordEntity> sortedEntity);

    List<WorkExecRecordEntity> getByWorkId(String id);

    List<WorkExecRecordEntity> getByCondition(QueryCondition condition);

    List<WorkExecRecordEntity> getByCondition(QueryCondition condition, SortedEntity sortedEntity);

    /**
     * The long is handed only to the log-DB query, which receives it as lastFullBackTime.
     */
    List<WorkExecRecordEntity> getByConditionWithTime(QueryCondition condition, long lastFullBackTime);

    List<WorkExecRecordEntity> getUnfinishedEntities();

    Collection<WorkExecRecordEntity> getLatestGroupByTaskWithoutInit(Collection<String> taskIds);

    List<WorkExecRecordEntity> getFromTimeInterval(String taskId, long startTime, long finishTime, ExecTimeType execTimeType);

    /**
     * Returns null when no record of the task falls inside the inclusive lastModifiedTime range.
     */
    WorkExecRecordEntity getByWorkIdWithMaxLastModifiedTime(String taskId, long startTime, long finishTime);

    List<WorkExecRecordEntity> getRecordsWithPageInWorkIds(Set<String> taskIds, QueryCondition preCondition,
                                                           PageEntity pageEntity, SortedEntity<WorkExecRecordEntity> sortedEntity);

    List<WorkExecRecordEntity> getRecordsWithPage(QueryCondition preCondition, PageEntity pageEntity,
                                                  SortedEntity<WorkExecRecordEntity> sortedEntity);

    long countInWorkIds(QueryCondition preCondition, Set<String> taskIds);

    long getMinStartTime();

    long count(QueryCondition preCondition);

    Set<String> getTaskIdsWithRecord(Set<String> taskIds);

    /**
     * Selects which time column getFromTimeInterval filters and sorts on.
     */
    enum ExecTimeType {
        START("startTime"),
        FINISH("finishTime");

        /**
         * Used verbatim as the field name in query restrictions and sorts, so it must match the
         * persisted property name.
         */
        private final String columnName;

        ExecTimeType(String columnName) {
            this.columnName = columnName;
        }

        public String getColumnName() {
            return columnName;
        }
    }
}

/*
 * Declares the reads, writes, counts and status summaries for execution records kept in the log
 * database, in terms of QueryCondition filters, optional sorting and skip/count paging.
 */
package com.fr.dp.devwork.instance.domain.repositories.dao;

import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.SortedEntity;
import com.fr.stable.query.condition.QueryCondition;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface WorkExecRecordDAOWithLogDB {
    /**
     * workIds limits the rows to those task ids; skip and count select the page after sort is
     * applied.
     */
    List<WorkExecRecordEntity> getRecordListWithPage(Set<String> workIds, QueryCondition condition, SortedEntity sort, long skip, long count);

    List<WorkExecRecordEntity> getRecordListWithPage(QueryCondition condition, SortedEntity sort, long skip, long count);

    List<WorkExecRecordEntity> getByCondition(QueryCondition condition);

    List<WorkExecRecordEntity> getByCondition(QueryCondition condition, SortedEntity field);

    /**
     * Returns only the rows whose time lies between startTime and the moment of the call.
     */
    List<WorkExecRecordEntity> getByConditionWithTime(QueryCondition condition, long startTime);

    void batchInsert(List<WorkExecRecordEntity> records);

    long countInWorkIds(QueryCondition condition, Set<String> workIds);

    long count(QueryCondition condition);

    void add(WorkExecRecordEntity workRecord);

    WorkExecRecordEntity getLatestTaskRecord(String workId);

    /**
     * 返回任务执行状态统计，key 为合并后的执行状态
     */
    Map<String, Long> getStatusSummaryInTaskIds(Set<String> taskId, QueryCondition condition);

    /**
     * Gives, for each plan id found in the records' triggerBy field, the counts per merged
     * execution status.
     */
    Map<String, Map<String, Long>> getStatusSummaryGroupByPlanId(QueryCondition condition, Set<String> planIds);
    
    Map<String, Long> getStatusSummary(QueryCondition condition);

    WorkExecRecordEntity getByExecuteId(String executeId);
}

/*
 * Serves work execution records from two stores: a last-record DAO written on every save and a
 * log-DB DAO that only receives finished records. Single-record reads try the last-record store
 * first and fall back to the log DB. List reads query both and merge through removeDupAndMerge,
 * where a log-DB record wins over a last-record entry with the same id. Status summaries start
 * from log-DB counts and only add statuses missing there, while counts add both sides. Paged reads
 * shift the log-DB window by a number PageEntity derives from the last-record result, then re-sort
 * and trim the merged list.
 */
package com.fr.dp.devwork.instance.domain.repositories;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.PageEntity;
import com.fr.dp.devwork.instance.domain.entities.SortedEntity;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkExecRecordDAOWithLogDB;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.utils.QueryConditionUtils;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.GtRestriction;
import com.fr.stable.query.restriction.impl.LtRestriction;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class WorkExecRecordRepositoryImpl implements WorkExecRecordRepository {

    /**
     * Written on every saveOrUpdate and consulted first on reads; the only source for unfinished
     * records and for getTaskIdsWithRecord.
     */
    @Autowired
    private WorkLastExecRecordDAO lastExecRecordDAO;
    /**
     * Receives a record only once its status is in ExecuteTaskStatus.finishedState().
     */
    @Autowired
    private WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB;

    @Override
    public void saveOrUpdate(WorkExecRecordEntity workExecRecordEntity) {
        lastExecRecordDAO.addOrUpdateLastRecord(workExecRecordEntity);
        // A record still running goes only to the last-record store, which is why
        // getUnfinishedEntities reads that store alone.
        if (ExecuteTaskStatus.finishedState().contains(workExecRecordEntity.getTaskStatus())) {
            workExecRecordDAOWithLogDB.add(workExecRecordEntity);
        }
    }

    /**
     * Returns null only when neither store knows the execute id.
     */
    @Override
    public WorkExecRecordEntity getByExecuteId(String executeId) {
        WorkExecRecordEntity entity = lastExecRecordDAO.getByExecId(executeId);
        if (entity != null) {
            return entity;
        }
        return workExecRecordDAOWithLogDB.getByExecuteId(executeId);
    }

    @Override
    public Map<String, Long> getAllStatusSummary(QueryCondition condition) {
        // The log-DB map is used as the result and is mutated by mergeSummary.
        Map<String, Long> result = workExecRecordDAOWithLogDB.getStatusSummary(condition);
        mergeSummary(result, lastExecRecordDAO.getStatusSummary(condition));
        return result;
    }

    @Override
    public Map<String, Long> getStatusSummary(Set<String> taskIds, QueryCondition condition) {
        Map<String, Long> result = workExecRecordDAOWithLogDB.getStatusSummaryInTaskIds(taskIds, condition);
        mergeSummary(result, lastExecRecordDAO.getStatusSummaryInWorkIds(taskIds, condition));
        return result;
    }

    @Override
    public Map<String, Map<String, Long>> getStatusSummaryGroupByPlanId(QueryCondition  preCondition, Set<String> planIds) {
        // Plans present only in the last-record result get a fresh inner map; for plans in both,
        // each status follows the mergeSummary rule.
        Map<String, Map<String, Long>> result = workExecRecordDAOWithLogDB.getStatusSummaryGroupByPlanId(preCondition, planIds);
        Map<String, Map<String, Long>> summary = lastExecRecordDAO.getStatusSummaryGroupByPlanId(preCondition, planIds);

        summary.forEach((k, v) -> {
            Map<String, Long> statusToCount = result.computeIfAbsent(k, k1 -> new HashMap<>());
            mergeSummary(statusToCount, v);
        });
        return result;
    }

    /**
     * Copies a status count only when the log-DB map lacks that status; counts are not added.
     * Example: log {SUCCESS=5}, last {SUCCESS=1, RUNNING=2} gives {SUCCESS=5, RUNNING=2}.
     */
    private void mergeSummary(Map<String, Long> summaryFromLogDB, Map<String, Long> summaryFromFineDB) {
        summaryFromFineDB.forEach((status, count) -> {
            if (!summaryFromLogDB.containsKey(status)) {
                summaryFromLogDB.put(status, count);
            }
        });
    }

    @Override
    public List<String> getExecuteIdByWorkId(String workId, QueryCondition queryCondition, SortedEntity<WorkExecRecordEntity> sortedEntity) {
        // Adds the taskId restriction to the caller's condition object itself, so the caller sees
        // it afterwards.
        queryCondition.addRestriction(new EqRestriction("taskId", workId));
        List<WorkExecRecordEntity> entities = getByCondition(queryCondition, sortedEntity);
        Comparator<WorkExecRecordEntity> comparator = sortedEntity.getComparator();
        // Re-sorting is needed because the merged list does not keep either store's order; with no
        // comparator the ids come back in merge order.
        if (comparator != null) {
            entities = entities.stream().sorted(comparator).collect(Collectors.toList());
        }
        return entities.stream().map(e -> e.getId()).collect(Collectors.toList());
    }

    @Override
    public List<WorkExecRecordEntity> getByWorkId(String workId) {
        QueryCondition condition = new QueryConditionImpl();
        condition.addRestriction(new EqRestriction("taskId", workId));
        return getByCondition(condition);
    }

    @Override
    public List<WorkExecRecordEntity> getByCondition(QueryCondition condition) {
        return getByCondition(condition, null);
    }

    /**
     * Both DAOs get the same condition and sort; the merge here does not filter by comparator,
     * only by id.
     */
    @Override
    public List<WorkExecRecordEntity> getByCondition(QueryCondition condition, SortedEntity sortedEntity) {
        // 从最新的记录中取
        List<WorkExecRecordEntity> fromFineDb = lastExecRecordDAO.getByCondition(condition, sortedEntity);
        // 从历史记录中取
        List<WorkExecRecordEntity> fromLogDb = workExecRecordDAOWithLogDB.getByCondition(condition, sortedEntity);
        return removeDupAndMerge(fromFineDb, fromLogDb);
    }

    @Override
    public List<WorkExecRecordEntity> getByConditionWithTime(QueryCondition condition, long time) {
        // 从最新的记录中取
        List<WorkExecRecordEntity> fromFineDb = lastExecRecordDAO.getByCondition(condition);
        // 从历史记录中取
        List<WorkExecRecordEntity> fromLogDb = workExecRecordDAOWithLogDB.getByConditionWithTime(condition, time);
        return removeDupAndMerge(fromFineDb, fromLogDb);
    }

    /**
     * Before merging, a last-record entry is kept only if it sorts after the first log-DB record
     * or is still running; the rest are treated as copies of what the log DB already returned.
     * With an empty log list every last-record entry is kept.
     */
    private List<WorkExecRecordEntity> removeDupAndMerge(List<WorkExecRecordEntity> fromFineDb,
                                                         List<WorkExecRecordEntity> fromLogDb,
                                                         SortedEntity<WorkExecRecordEntity> sortedEntity) {
        if (!fromLogDb.isEmpty()) {
            // 取第一个记录，fineDb 中排序'大于'对比对象或未执行完执行记录都是非重复数据
            Comparator<WorkExecRecordEntity> comparator = sortedEntity.getComparator();
            // Example: if the log page starts with a record started at 100 and the comparator
            // orders by start time so that 120 compares greater, a finished last-record entry
            // started at 90 is dropped and one started at 120 is kept.
            WorkExecRecordEntity compareValue = fromLogDb.get(0);
            Set<ExecuteTaskStatus> runningStatus = ExecuteTaskStatus.runningState();
            fromFineDb = fromFineDb.stream()
                    .filter(e -> comparator.compare(e, compareValue) > 0 || runningStatus.contains(e.getTaskStatus()))
                    .collect(Collectors.toList());
        }
        return removeDupAndMerge(fromFineDb, fromLogDb);
    }

    /**
     * Result order is the surviving last-record entries in their given order, then the log-DB
     * records in HashMap iteration order.
     */
    private List<WorkExecRecordEntity> removeDupAndMerge(List<WorkExecRecordEntity> fromFineDb, List<WorkExecRecordEntity> fromLogDb) {
        Map<String, WorkExecRecordEntity> mapFromLogDb = fromLogDb.stream()
                .collect(Collectors.toMap(e -> e.getId(), e -> e, (e1,e2) -> {
                    // 正常不会出现重复 id
                    DPLogger.getLogger().error("Duplicate execute record id: {}", e1.getId());
                    // Of two log rows with the same id, the one with the strictly larger start
                    // time wins; on equal start times the later one (e2) wins.
                    return e1.getStartTime() > e2.getStartTime() ? e1 : e2;
                }));

        List<WorkExecRecordEntity> result = fromFineDb.stream()
                .filter(e -> !mapFromLogDb.containsKey(e.getId()))
                .collect(Collectors.toList());
        result.addAll(mapFromLogDb.values());
        return result;
    }

    @Override
    public List<WorkExecRecordEntity> getUnfinishedEntities() {
        return lastExecRecordDAO.getRunningEntities();
    }

    @Override
    public Collection<WorkExecRecordEntity> getLatestGroupByTaskWithoutInit(Collection<String> taskIds) {
        // The collection is copied into a HashSet because the DAO takes a Set, which also drops
        // duplicate task ids.
        return lastExecRecordDAO.getLatestTaskRecordsWithNotInitial(new HashSet<>(taskIds));
    }

    @Override
    public List<WorkExecRecordEntity> getFromTimeInterval(String taskId, long startTime, long finishTime, ExecTimeType execTimeType) {
        try {
            QueryConditionImpl queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("taskId", taskId));
            // Both bounds are strict, so records exactly at startTime or finishTime are excluded.
            queryCondition.addRestriction(new GtRestriction(execTimeType.getColumnName(), startTime));
            queryCondition.addRestriction(new LtRestriction(execTimeType.getColumnName(), finishTime));
            queryCondition.addSort(execTimeType.getColumnName(), true);
            // startTime doubles as the log-DB time hint; any failure is rethrown as
            // CONF_GET_ERROR.
            return getByConditionWithTime(queryCondition, startTime);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "get data error.", e);
        }
    }


    @Override
    public WorkExecRecordEntity getByWorkIdWithMaxLastModifiedTime(String workId, long startTime, long endTime) {
        try {
            // Unlike getFromTimeInterval, the lastModifiedTime bounds here are inclusive.
            QueryCondition condition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", workId))
                    .addRestriction(RestrictionFactory.gte("lastModifiedTime", startTime))
                    .addRestriction(RestrictionFactory.lte("lastModifiedTime", endTime))
                    .addSort("lastModifiedTime", true);

            // 从最新的记录中取
            List<WorkExecRecordEntity> fromFineDb = lastExecRecordDAO.getByCondition(condition);
            // A last-record hit short-circuits, so the log DB is only read when that store has
            // nothing in range; the first row of the sorted result is returned.
            if (!CollectionUtils.isEmpty(fromFineDb)) {
                return fromFineDb.get(0);
            }
            // 从历史记录中取
            List<WorkExecRecordEntity> fromLogDb = workExecRecordDAOWithLogDB.getByConditionWithTime(condition, startTime);
            if (CollectionUtils.isEmpty(fromLogDb)) {
                return null;
            }
            return fromLogDb.get(0);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "get data error.", e);
        }
    }

    @Override
    public List<WorkExecRecordEntity> getRecordsWithPageInWorkIds(Set<String> workIds, QueryCondition preCondition, PageEntity pageEntity,
                                                                  SortedEntity<WorkExecRecordEntity> sortedEntity) {
        /* 两次查询最终都只保留 pageEntity 范围内的内容，但是两个 db 的数据内容之间存在排序顺序的难以拼接
         * 两个数据库数据按照给定排序器排序。
         * 选取数据库：选取出给定排序器中第一个，就代表给定排序器的优先级最高，那它所在的数据库保证了包含了这次查询的所有
         *      优先排列的数据。另一个就不能在给定排序器中排在更优先的位置
         * 准备跳过数据：可以确定，即使另外一个低优先级数据库包含内容出现，也必然在给定排序器中排在选取的高优先级数据库里内容之后
         *      即跳过的内容是确定的
         * 预计需要数据条数：至多只会拿出 count 数量的数据库中的内容。
         */
        List<WorkExecRecordEntity> fromFineDb = lastExecRecordDAO.getRecordListWithPageAndNotSkip(workIds, preCondition, pageEntity, sortedEntity);
        // fineDb 中可能存在重复的便于对比的异常执行记录，需要除去。可能存在重复的作为最后一条的不便于对比的正常执行记录
        long sizeFromFineDb = fromFineDb.size();
        // The log-DB window is shifted back by notSkipCount and widened by the same amount so the
        // merged list can be trimmed to one page. Example: skip 20, 10 per page and notSkipCount 3
        // query the log DB with skip 17 and count 13.
        long notSkipCount = pageEntity.getNotSkipCount(sizeFromFineDb);
        long skip = pageEntity.getSkip() - notSkipCount;
        long count = pageEntity.getNumPerPage() + notSkipCount;
        List<WorkExecRecordEntity> fromLogDb = workExecRecordDAOWithLogDB.getRecordListWithPage(workIds, preCondition, sortedEntity, skip, count);
        // Uses the comparator-based merge, so finished last-record entries that do not sort after
        // the first log row are dropped as duplicates.
        List<WorkExecRecordEntity> result = removeDupAndMerge(fromFineDb, fromLogDb, sortedEntity);
        // After re-sorting the merged list the first notSkipCount entries are dropped and at most
        // numPerPage remain.
        return result.stream().sorted(sortedEntity.getComparator()).skip(notSkipCount).limit(pageEntity.getNumPerPage()).collect(Collectors.toList());
    }

    @Override
    public List<WorkExecRecordEntity> getRecordsWithPage(QueryCondition preCondition, PageEntity pageEntity,
                                                         SortedEntity<WorkExecRecordEntity> sortedEntity) {
        // Both DAOs receive the condition returned by copyConditionWithoutExtraAttr, not
        // preCondition itself; paging then follows the same steps as getRecordsWithPageInWorkIds.
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        List<WorkExecRecordEntity> fromFineDb = lastExecRecordDAO.getRecordListWithPageAndNotSkip(condition, pageEntity, sortedEntity);
        long sizeFromFineDb = fromFineDb.size();
        long notSkipCount = pageEntity.getNotSkipCount(sizeFromFineDb);
        long skip = pageEntity.getSkip() - notSkipCount;
        long count = pageEntity.getNumPerPage() + notSkipCount;
        List<WorkExecRecordEntity> fromLogDb = workExecRecordDAOWithLogDB.getRecordListWithPage(condition,  sortedEntity, skip, count);
        List<WorkExecRecordEntity> result = removeDupAndMerge(fromFineDb, fromLogDb, sortedEntity);
        return result.stream().sorted(sortedEntity.getComparator()).skip(notSkipCount).limit(pageEntity.getNumPerPage()).collect(Collectors.toList());
    }

    @Override
    public long countInWorkIds(QueryCondition preCondition, Set<String> workIds) {
        // Sums the running-aware count of the last-record store and the log-DB count without
        // removing ids present in both.
        return lastExecRecordDAO.countWithRunningInWorkIds(preCondition, workIds) + workExecRecordDAOWithLogDB.countInWorkIds(preCondition, workIds);
    }

    @Override
    public long count(QueryCondition preCondition) {
        return lastExecRecordDAO.countWithRunning(preCondition) + workExecRecordDAOWithLogDB.count(preCondition);
    }

    @Override
    public Set<String> getTaskIdsWithRecord(Set<String> taskIds) {
        // Answers from the last-record store only.
        return lastExecRecordDAO.getTaskIdsWithRecord(taskIds);
    }

    @Override
    public long getMinStartTime() {
        QueryCondition condition = new QueryConditionImpl();
        condition.addSort("startTime", false);
        // Each store is asked for a single row ordered on startTime and its first entry is read.
        condition.count(1);
        // 从历史记录中取
        List<WorkExecRecordEntity> entityFromLogDb = workExecRecordDAOWithLogDB.getByCondition(condition);
        // 从最新的记录中取
        List<WorkExecRecordEntity> entityFromFineDb = lastExecRecordDAO.getByCondition(condition);

        // An empty store yields the current time, so it never lowers the minimum; with both stores
        // empty the result is now.
        return Math.min(getStartTime(entityFromFineDb), getStartTime(entityFromLogDb));
    }

    private long getStartTime(List<WorkExecRecordEntity> entities) {
        return CollectionUtils.isEmpty(entities) ? System.currentTimeMillis() : entities.get(0).getStartTime();
    }

}

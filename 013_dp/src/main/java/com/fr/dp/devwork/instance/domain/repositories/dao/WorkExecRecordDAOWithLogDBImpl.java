/*
 * Reads and writes execution records in the log database through MetricRegistry's metric store
 * instead of DAO sessions, converting WorkExecRecordDO rows to WorkExecRecordEntity on read and
 * back on write. The paging, sorting, counting and task-filtered methods first copy the caller's
 * condition with copyConditionWithoutExtraAttr and add their own restrictions to the copy. Row
 * queries end in getByCondition, which turns any failure into a LOG_DB_QUERY_ERROR. Counts and
 * status summaries use the store's group call with one count metric over id. Summaries fold raw
 * statuses into merged keys through ExecuteTaskStatus.getMergeTaskStatus and add their counts
 * together.
 */
package com.fr.dp.devwork.instance.domain.repositories.dao;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.infrastructure.utils.DatabaseSplitUtils;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordDO;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.SortedEntity;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.exception.InstanceErrorCode;
import com.fr.dp.devwork.instance.utils.QueryConditionUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.CollectionUtil;
import com.fr.intelli.record.MetricRegistry;
import com.fr.intelli.record.scene.query.MetricBean;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.data.DataList;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

@Repository
public class WorkExecRecordDAOWithLogDBImpl implements WorkExecRecordDAOWithLogDB {

    @Override
    public List<WorkExecRecordEntity> getRecordListWithPage(Set<String> workIds, QueryCondition preCondition, SortedEntity sortedEntity, long skip, long count) {
        // Works on a copy so that adding the taskId restriction leaves the caller's condition
        // unchanged.
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        condition.addRestriction(new InRestriction("taskId", workIds));
        // Paging goes on first and the sort is added inside getByCondition; each of these steps
        // makes its own copy again.
        return getByCondition(getPageCondition(condition, skip, count), sortedEntity);
    }

    @Override
    public List<WorkExecRecordEntity> getRecordListWithPage(QueryCondition preCondition, SortedEntity sortedEntity, long skip, long count) {
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        return getByCondition(getPageCondition(condition, skip, count), sortedEntity);
    }

    private QueryCondition getPageCondition(QueryCondition preCondition, long skip, long count) {
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        // Callers wanting the third page of ten rows pass skip 20 and count 10.
        condition.skip(skip).count(count);
        return condition;
    }

    @Override
    public List<WorkExecRecordEntity> getByCondition(QueryCondition condition) {
        // A null sort makes addSort return a plain copy, so the store's default order applies.
        return getByCondition(condition, null);
    }

    @Override
    public List<WorkExecRecordEntity> getByCondition(QueryCondition preCondition, SortedEntity entity) {
        // Any exception from the store or from the row mapping is logged and rethrown as a
        // FineDPException with LOG_DB_QUERY_ERROR.
        try {
            QueryCondition condition = addSort(preCondition, entity);
            return MetricRegistry.getMetric().find(WorkExecRecordDO.class,
                    condition).getList().stream().map(e -> WorkExecRecordEntity.of(e)).collect(Collectors.toList());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(InstanceErrorCode.LOG_DB_QUERY_ERROR, e);
        }
    }

    private QueryCondition addSort(QueryCondition preCondition, SortedEntity entity) {
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        if (entity != null) {
            // The second argument is the descending flag taken from the SortedEntity.
            condition.addSort(entity.getField(), entity.isDesc());
        }
        return condition;
    }

    @Override
    public List<WorkExecRecordEntity> getByConditionWithTime(QueryCondition condition, long startTime) {
        // The window ends at the current time of the call, and both bounds are inclusive through
        // gte and lte on the time field.
        return getByConditionWithTime(condition, startTime, System.currentTimeMillis());
    }

    private List<WorkExecRecordEntity> getByConditionWithTime(QueryCondition condition, long startTime, long endTime) {
        condition.addRestriction(RestrictionFactory.gte("time", startTime));
        condition.addRestriction(RestrictionFactory.lte("time", endTime));
        return getByCondition(condition);
    }

    @Override
    public void batchInsert(List<WorkExecRecordEntity> entities) {
        // Entities are submitted one at a time in list order, through the same conversion that add
        // uses.
        entities.forEach(e -> MetricRegistry.getMetric().submit(ofWorkExecRecordDO(e)));
    }

    @Override
    public long countInWorkIds(QueryCondition preCondition, Set<String> workIds) {
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        condition.addRestriction(RestrictionFactory.in("taskId", workIds));
        return count(condition);
    }

    @Override
    public long count(QueryCondition preCondition) {
        try {
            QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
            // Only the statuses from ExecuteTaskStatus.finishedState() are counted, whatever the
            // caller's condition says about status.
            condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.finishedState()));
            List<MetricBean> metricBeans = Collections.singletonList(MetricBean.create().filedName("id").name("count").type("count"));
            // With an empty group-by list the store returns an aggregate row, and its count value
            // is read from the first row.
            DataList<Map<String, Object>> group = MetricRegistry.getMetric().group(WorkExecRecordDO.class,
                    condition, Collections.emptyList(), metricBeans);
            List<Map<String, Object>> data = group.getList();
            // No rows means nothing matched, so the count is 0.
            if (!CollectionUtil.isNotEmpty(data) || data.size() <= 0) {
                return 0L;
            }
            Map<String, Object> map = data.get(0);
            // The value is cast to Number before longValue, so an Integer or a Long from the store
            // both work.
            return map == null ? 0L : ((Number) map.get("count")).longValue();
        } catch (Exception e) {
            // Unlike the row queries, a failed count is logged and reported as 0 instead of being
            // thrown.
            DPLogger.getLogger().error(e.getMessage(), e);
            return 0L;
        }
    }

    @Override
    public void add(WorkExecRecordEntity workExecRecordEntity) {
        MetricRegistry.getMetric().submit(ofWorkExecRecordDO(workExecRecordEntity));
    }

    @Override
    public WorkExecRecordEntity getLatestTaskRecord(String workId) {
        QueryCondition condition = new QueryConditionImpl();
        condition.addRestriction(RestrictionFactory.eq("taskId", workId));
        // Sorting startTime in descending order with a limit of one row gives the most recently
        // started run, or null when the task has no records.
        condition.addSort("startTime", true);
        condition.count(1);
        List<WorkExecRecordEntity> entities = getByCondition(condition);
        if (CollectionUtil.isNotEmpty(entities)) {
            return entities.get(0);
        }
        return null;
    }

    @Override
    public Map<String, Long> getStatusSummaryInTaskIds(Set<String> workIds, QueryCondition preCondition) {
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);

        // With an empty set no taskId restriction is added, so the summary covers everything the
        // condition matches.
        if (!CollectionUtils.isEmpty(workIds)) {
            condition.addRestriction(new InRestriction("taskId", workIds));
        }

        return getStatusSummary(condition);
    }

    @Override
    public Map<String, Map<String, Long>> getStatusSummaryGroupByPlanId(QueryCondition preCondition, Set<String> planIds) {
        // Shared across batches: each batch adds its plan ids here once its group query has
        // succeeded.
        Map<String, Map<String, Long>> result = new HashMap<>();
        Consumer<Set<String>> consumer =  splitPlanIds -> {
            QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
            condition.addRestriction(RestrictionFactory.in("triggerBy", splitPlanIds));
            try {
                Map<String, Map<String, Long>> splitResult = new HashMap<>();
                List<MetricBean> metricBeans = Collections.singletonList(MetricBean.create().filedName("id").name("count").type("count"));
                // Grouping by triggerBy and taskStatus gives one row per plan and raw status pair.
                DataList<Map<String, Object>> group = MetricRegistry.getMetric().group(WorkExecRecordDO.class,
                        condition, Arrays.asList("triggerBy", "taskStatus"), metricBeans);
                List<Map<String, Object>> list = group.getList();

                for (Map<String, Object> map : list) {
                    Object o = map.get("taskStatus");
                    // Rows without a status cannot be mapped to a merged key and are skipped.
                    if (o == null) {
                        continue;
                    }
                    Map<String, Long> statusToCount = splitResult.computeIfAbsent((String) map.get("triggerBy"), k -> new HashMap<>());
                    // Several raw statuses may fold into one merged key, so counts are added, not
                    // replaced: raw rows of 3 and 2 that merge to the same key give 5.
                    String taskStatus = ExecuteTaskStatus.getMergeTaskStatus(ExecuteTaskStatus.valueOf((String) o));
                    statusToCount.put(taskStatus, ((Number) map.get("count")).longValue()
                            + statusToCount.getOrDefault(taskStatus, 0L));
                }
                // The batch's counts are copied into the shared result only after the whole batch
                // is processed, so a batch that fails adds none of its counts.
                result.putAll(splitResult);
            } catch (Exception e) {
                DPLogger.getLogger().error(e.getMessage(), e);
                throw FineDPException.asException(InstanceErrorCode.LOG_DB_GROUP_ERROR, e);
            }
        };
        // Hands the plan ids to DatabaseSplitUtils.batchConsumeInCondition, which passes sets of
        // plan ids to the consumer.
        DatabaseSplitUtils.batchConsumeInCondition(consumer, planIds);
        return result;
    }

    @Override
    public Map<String, Long> getStatusSummary(QueryCondition condition) {
        try {
            Map<String, Long> result = new HashMap<>();
            List<MetricBean> metricBeans = Collections.singletonList(MetricBean.create().filedName("id").name("count").type("count"));
            DataList<Map<String, Object>> group = MetricRegistry.getMetric().group(WorkExecRecordDO.class,
                    condition, Collections.singletonList("taskStatus"), metricBeans);
            List<Map<String, Object>> list = group.getList();

            for (Map<String, Object> map : list) {
                Object o = map.get("taskStatus");
                if (o == null) {
                    continue;
                }
                String taskStatus = ExecuteTaskStatus.getMergeTaskStatus(ExecuteTaskStatus.valueOf((String) o));
                // Counts from raw statuses with the same merged key are summed, as in
                // getStatusSummaryGroupByPlanId.
                result.put(taskStatus, ((Number) map.get("count")).longValue()
                        + result.getOrDefault(taskStatus, 0L));
            }
            return result;
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(InstanceErrorCode.LOG_DB_GROUP_ERROR, e);
        }
    }

    @Override
    public WorkExecRecordEntity getByExecuteId(String executeId) {
        // The execute id is matched against the record's id field; the first row found is
        // returned, or null when none matches.
        QueryCondition condition = new QueryConditionImpl().addRestriction(RestrictionFactory.eq("id", executeId));
        List<WorkExecRecordEntity> data = getByCondition(condition);
        if (CollectionUtils.isEmpty(data)) {
            return null;
        }
        return data.get(0);
    }

    private WorkExecRecordDO ofWorkExecRecordDO(WorkExecRecordEntity entity) {
        WorkExecRecordDO workExecRecordDO = new WorkExecRecordDO();
        workExecRecordDO.setId(entity.getId());
        workExecRecordDO.setTaskId(entity.getTaskId());
        workExecRecordDO.setStartTime(entity.getStartTime());
        workExecRecordDO.setFinishTime(entity.getFinishTime());
        // Consuming time is derived, not copied: a start of 1000 and a finish of 4500 store 3500.
        workExecRecordDO.setConsumingTime(entity.getFinishTime()-entity.getStartTime());
        workExecRecordDO.setTaskStatus(entity.getTaskStatus());
        workExecRecordDO.setTriggerMethod(entity.getTriggerMethod());
        workExecRecordDO.setTriggerBy(entity.getTriggerBy());
        workExecRecordDO.setTriggerTime(entity.getTriggerTime());
        workExecRecordDO.setPath(entity.getPath());
        workExecRecordDO.setDirtyDataNum(entity.getDirtyDataNum());
        workExecRecordDO.setSourceExecuteId(entity.getSourceExecuteId());
        workExecRecordDO.setLastModifiedTime(entity.getLastModifiedTime());
        return workExecRecordDO;
    }
}

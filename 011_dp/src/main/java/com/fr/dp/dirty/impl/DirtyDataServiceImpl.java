/*
 * Stores, reads, updates and deletes dirty-data records, which are rows that failed with an error,
 * each keyed by id and scoped by task and source table. Every operation builds an entity or a
 * query condition and runs it through DPConfigAccessAdaptor, using runQueryAction for reads and
 * runDMLAction for writes, with DirtyDataDAO taken from the supplied context. Removals scoped to a
 * task and table also clear that task's in-memory collector and credit the deleted rows back to a
 * Communication, with full-sync rows counted apart from the rest. Id lists are deduplicated into
 * sets and split into batches of 1000 or 2000, so each IN restriction stays bounded. Full-sync
 * errors carry FULL_SYNC_ERROR and offset -1, and some queries count them separately or exclude
 * them.
 */
package com.fr.dp.dirty.impl;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.datasource.dirty.DirtyDataErrorBean;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.dirty.dao.DirtyDataDAO;
import com.fr.dp.dirty.entity.DirtyDataEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineDirtyDataErrorCode;
import com.fr.dp.integration.core.dirty.PipelineDirtyDataService;
import com.fr.dp.integration.core.dirty.bean.DirtyDataBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataCode;
import com.fr.dp.integration.core.dirty.bean.DirtyDataIdKeyBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataIdOffsetBean;
import com.fr.dp.integration.core.dirty.bean.DirtyDataVO;
import com.fr.dp.integration.core.dirty.collector.DPDirtyDataCollector;
import com.fr.dp.integration.core.statistics.communication.Communication;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.db.util.QueryConditionUtil;
import com.fr.stable.db.util.QueryInfo;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.GteRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.LteRestriction;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

/**
 * Declares no fields, so all state lives in the database and in the per-task collectors.
 */
@Service
public class DirtyDataServiceImpl implements PipelineDirtyDataService {

    @Override
    public DirtyDataBean getById(String id) {
        // Reads the entity in a query action and converts it only when present; an unknown id
        // gives null, so callers must check for it.
        DirtyDataEntity dirtyDataEntity = DPConfigAccessAdaptor.<DirtyDataEntity>runQueryAction(
                daoContext -> {
                    DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                    return dao.getById(id);
                }
        );

        if (dirtyDataEntity != null) {
            return dirtyDataEntity.toBean();
        } else {
            return null;
        }


    }

    /**
     * The timestamp comes from the clock at save time rather than from the caller. errorBean must
     * be non-null because its type and message are read, and keys is stored unchanged as the
     * primary-key text.
     */
    @Override
    public void saveDirtyData(String id, String taskId, String sourceTableId, String keys, String topic, Long offset, DirtyDataErrorBean errorBean, int code, String extra) {
        DirtyDataEntity dirtyDataEntity = new DirtyDataEntity();

        dirtyDataEntity.setId(id);
        dirtyDataEntity.setTaskId(taskId);
        dirtyDataEntity.setSourceTableId(sourceTableId);
        dirtyDataEntity.setPrimaryKey(keys);
        dirtyDataEntity.setErrorType(errorBean.getErrorType());
        dirtyDataEntity.setErrorMessage(errorBean.getMessage());
        dirtyDataEntity.setTimestamp(System.currentTimeMillis());
        dirtyDataEntity.setTopic(topic);
        dirtyDataEntity.setOffset(offset);
        dirtyDataEntity.setCode(code);
        dirtyDataEntity.setExtra(extra);

        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                    dao.add(dirtyDataEntity);
                    return null;
                }
        );
    }

    /**
     * The collector's in-memory map for the table is cleared before the database rows are counted
     * and deleted.
     */
    @Override
    public void removeDirtyData(String taskId, String sourceTableId, Communication communication) {

        try {
            DPDirtyDataCollector.getCollector(taskId).ifPresent(
                    collector -> collector.clearDirtyDataMap(sourceTableId)
            );
            QueryCondition totalQueryCondition = new QueryConditionImpl()
                    .addRestriction(new EqRestriction("sourceTableId", sourceTableId))
                    .addRestriction(new EqRestriction("taskId", taskId));
            // The clone keeps the extra errorType restriction out of totalQueryCondition, which is
            // also the delete condition; adding it to the original would delete only the full-sync
            // rows and miscount the rest.
            QueryCondition fullSyncDirtyCountCond = ((QueryCondition) totalQueryCondition.clone())
                    .addRestriction(RestrictionFactory.eq("errorType", DirtyDataErrorType.FULL_SYNC_ERROR));

            removeDirtyDataByQueryCondition(totalQueryCondition, fullSyncDirtyCountCond, communication);
        } catch (Exception e) {
            // ExceptionUtils.rethrow throws the caught exception unchanged, checked or not,
            // without wrapping it.
            ExceptionUtils.rethrow(e);
        }
    }

    @Override
    public void removeDirtyData(String taskId, String sourceTableId, List<String> ids, Communication communication) {
        try {
            // Duplicate ids collapse in the set before splitting, so a repeated id is counted
            // once. For example, 2,500 distinct ids give three batches of at most 1000, and each
            // batch is counted and removed on its own.
            List<Set<String>> idSplits = CollectionUtil.splitSet(new HashSet<>(ids), 1000);

            // Each batch makes its own runDMLAction call, so if a later batch fails, the earlier
            // batches have already been removed and credited to communication.
            for (Set<String> idSplit : idSplits) {
                QueryCondition totalQueryCondition = new QueryConditionImpl()
                        .addRestriction(new EqRestriction("sourceTableId", sourceTableId))
                        .addRestriction(new EqRestriction("taskId", taskId))
                        .addRestriction(new InRestriction("id", idSplit));
                QueryCondition fullSyncDirtyCountCond = ((QueryCondition) totalQueryCondition.clone())
                        .addRestriction(RestrictionFactory.eq("errorType", DirtyDataErrorType.FULL_SYNC_ERROR));

                removeDirtyDataByQueryCondition(totalQueryCondition, fullSyncDirtyCountCond, communication);
            }
        } catch (Exception e) {
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Both counts are taken in the same DML action as the delete and before it, so they describe
     * the rows about to be removed. AtomicLong serves as a mutable holder because the lambda can
     * capture only effectively final locals. For example, 10 matching rows of which 4 are
     * full-sync add 4 to fullSyncWriteSucceedRecords and 6 to insertSucceedRecords.
     */
    private void removeDirtyDataByQueryCondition(QueryCondition totalQueryCondition, QueryCondition fullSyncDirtyCountCond, Communication communication) {
        AtomicLong totalDirtyCount = new AtomicLong(0);
        AtomicLong fullSyncDirtyCount = new AtomicLong(0);
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    totalDirtyCount.set(daoContext.getDAO(DirtyDataDAO.class).count(totalQueryCondition));
                    fullSyncDirtyCount.set(daoContext.getDAO(DirtyDataDAO.class).count(fullSyncDirtyCountCond));
                    daoContext.getDAO(DirtyDataDAO.class).remove(totalQueryCondition);
                    return null;
                }
        );
        // Counters change only after the action returns, so an exception inside it leaves
        // communication untouched.
        communication.increaseCounter("fullSyncWriteSucceedRecords", fullSyncDirtyCount.get());
        communication.increaseCounter("insertSucceedRecords", totalDirtyCount.get() - fullSyncDirtyCount.get());
    }

    /**
     * A startTime or endTime of zero or less leaves that side of the time window open; for
     * example, (0, 500) keeps every row with timestamp up to 500.
     */
    @Override
    public List<DirtyDataVO> getDirtyData(String taskId, String sourceTableId, long startTime, long endTime) {
        QueryCondition queryCondition = new QueryConditionImpl()
                .addRestriction(new EqRestriction("sourceTableId", sourceTableId))
                .addRestriction(new EqRestriction("taskId", taskId));
        if (startTime > 0) {
            queryCondition.addRestriction(new GteRestriction("timestamp", startTime));
        }
        if (endTime > 0) {
            queryCondition.addRestriction(new LteRestriction("timestamp", endTime));
        }
        queryCondition.addSort("timestamp", true);
        QueryInfo queryInfo = QueryConditionUtil.parseSelectQuery(DirtyDataEntity.class, queryCondition);
        // Prepends a select-new projection to the generated from/where/order clause, so only id,
        // timestamp, errorType and errorMessage are loaded into DirtyDataVO. The bound values stay
        // in queryInfo.
        final String hqlWhitNotDistinguish = String.format("select new %s(id, timestamp, errorType, errorMessage) ", DirtyDataVO.class.getName()) + queryInfo.getHql();
        return DPConfigAccessAdaptor.runQueryAction(
                daoContext -> {
                    DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                    return dao.getBySql(hqlWhitNotDistinguish, queryInfo);
                }
        );
    }

    /**
     * Unlike saveDirtyData, this takes the type and message from its own constant and from the
     * throwable, and leaves code unset.
     */
    @Override
    public void saveFullSyncDirtyData(String id, String taskId, String sourceTableId, List<String> keys, Throwable throwable) {
        DirtyDataEntity dirtyDataEntity = new DirtyDataEntity();

        dirtyDataEntity.setId(id);
        dirtyDataEntity.setTaskId(taskId);
        dirtyDataEntity.setSourceTableId(sourceTableId);
        Map<String, List<String>> keyList = new HashMap<>();
        keyList.put("after", keys);
        // The key list is wrapped under "after" before serialising; for example, keys ["1","2"]
        // are stored as {"after":["1","2"]}.
        dirtyDataEntity.setPrimaryKey(JsonUtil.toJsonString(keyList));
        dirtyDataEntity.setErrorType(DirtyDataErrorType.FULL_SYNC_ERROR);
        dirtyDataEntity.setErrorMessage(throwable.getMessage());
        // Offset -1 is the same value updateKafkaError writes, so these rows share that marker.
        dirtyDataEntity.setOffset(-1L);
        dirtyDataEntity.setTimestamp(System.currentTimeMillis());
        Map<String, Object> extra = new HashMap<>();
        // The full stack trace is stored in extra under "stack", which getDirtyDataDetail later
        // returns as the raw JSON text.
        extra.put("stack", ExceptionUtils.getStackTrace(throwable));
        dirtyDataEntity.setExtra(JsonUtil.toJsonString(extra));
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                    dao.add(dirtyDataEntity);
                    return null;
                }
        );
    }


    /**
     * Sorting applies within each 2000-table batch, so the combined list is ordered by offset only
     * inside each batch, not across batches.
     */
    @Override
    public List<DirtyDataIdOffsetBean> getOffsets(String taskId, List<String> sourceTableIds) {
        List<Set<String>> idSplits = CollectionUtil.splitSet(new HashSet<>(sourceTableIds), 2000);

        List<DirtyDataIdOffsetBean> result = new ArrayList<>();
        try {
            for (Set<String> idSplit : idSplits) {
                QueryCondition queryCondition = new QueryConditionImpl()
                        .addRestriction(new EqRestriction("taskId", taskId))
                        .addRestriction(new InRestriction("sourceTableId", idSplit));
                queryCondition.addSort("offset", false);
                QueryInfo queryInfo = QueryConditionUtil.parseSelectQuery(DirtyDataEntity.class, queryCondition);
                final String hql = String.format("select new %s(id, offset, code) ", DirtyDataIdOffsetBean.class.getName()) + queryInfo.getHql();
                result.addAll(DPConfigAccessAdaptor.runQueryAction(
                        daoContext -> {
                            DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                            return dao.getBySql(hql, queryInfo);
                        }
                ));
            }
        } catch (Exception e) {
            // Any failure in any batch is wrapped as QUERY_DIRTY_DATA_ERROR_FROM_DB, and rows
            // already gathered from earlier batches are discarded.
            throw FineDPException.asException(PipelineDirtyDataErrorCode.QUERY_DIRTY_DATA_ERROR_FROM_DB, e);
        }
        return result;
    }

    /**
     * Same projection and per-batch offset sort as the overload above, but narrowed to the given
     * ids within one table. Exceptions here propagate without wrapping.
     */
    @Override
    public List<DirtyDataIdOffsetBean> getOffsets(String taskId, String sourceTableId, List<String> ids) {
        List<Set<String>> idSplits = CollectionUtil.splitSet(new HashSet<>(ids), 2000);
        List<DirtyDataIdOffsetBean> result = new ArrayList<>();
        for (Set<String> idSplit : idSplits) {
            QueryCondition queryCondition = new QueryConditionImpl()
                    .addRestriction(new InRestriction("id", idSplit))
                    .addRestriction(new EqRestriction("taskId", taskId))
                    .addRestriction(new EqRestriction("sourceTableId", sourceTableId));
            queryCondition.addSort("offset", false);
            QueryInfo queryInfo = QueryConditionUtil.parseSelectQuery(DirtyDataEntity.class, queryCondition);
            final String hql = String.format("select new %s(id, offset, code) ", DirtyDataIdOffsetBean.class.getName()) + queryInfo.getHql();
            result.addAll(DPConfigAccessAdaptor.runQueryAction(
                    daoContext -> {
                        DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                        return dao.getBySql(hql, queryInfo);
                    }
            ));
        }
        return result;
    }

    /**
     * Deletes by id alone, across all tasks and tables, one DML action per 2000-id batch. The
     * collector and the counters are not touched.
     */
    @Override
    public void removeIds(List<String> ids) {
        List<Set<String>> idSplits = CollectionUtil.splitSet(new HashSet<>(ids), 2000);
        for (Set<String> idSplit : idSplits) {
            QueryCondition queryCondition = new QueryConditionImpl()
                    .addRestriction(new InRestriction("id", idSplit));
            DPConfigAccessAdaptor.runDMLAction(
                    daoContext -> {
                        daoContext.getDAO(DirtyDataDAO.class).remove(queryCondition);
                        return null;
                    }
            );
        }
    }

    /**
     * The inner format inserts the projection class name. The outer one fills in the entity name,
     * the escaped task id and the error type's string form, so full-sync rows are excluded from
     * the result.
     */
    @Override
    public List<DirtyDataIdKeyBean> getIdKeyBeans(String taskId) {
        // escape quotes so the task id stays inside the HQL string literal
        String escapedTaskId = taskId == null ? null : taskId.replace("'", "''");
        // With a null taskId, String.format writes the text null between the quotes, so the filter
        // matches the literal string 'null'. A task id such as a'b becomes a''b.
        final String hql = String.format(String.format("select new %s(id, primaryKey, sourceTableId) ", DirtyDataIdKeyBean.class.getName()) +
                "from %s where taskId = '%s' and errorType != '%s'", DirtyDataEntity.class.getName(), escapedTaskId, DirtyDataErrorType.FULL_SYNC_ERROR);
        return DPConfigAccessAdaptor.runQueryAction(
                daoContext -> {
                    DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                    return dao.getBySql(hql);
                }
        );
    }

    /**
     * Same filters as getDirtyData, but full entities are loaded, sorted by offset, and each one
     * is converted with toBean instead of a column projection.
     */
    @Override
    public List<DirtyDataBean> getDirtyDataEntities(String taskId, String sourceTableId, long startTime, long endTime) {
        QueryCondition queryCondition = new QueryConditionImpl()
                .addRestriction(new EqRestriction("sourceTableId", sourceTableId))
                .addRestriction(new EqRestriction("taskId", taskId));
        if (startTime > 0) {
            queryCondition.addRestriction(new GteRestriction("timestamp", startTime));
        }
        if (endTime > 0) {
            queryCondition.addRestriction(new LteRestriction("timestamp", endTime));
        }
        queryCondition.addSort("offset", false);
        List<DirtyDataEntity> dirtyDataEntities = DPConfigAccessAdaptor.runQueryAction(
                daoContext -> {
                    DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                    return dao.find(queryCondition);
                }
        );
        return dirtyDataEntities.stream()
                .map(DirtyDataEntity::toBean)
                .collect(Collectors.toList());
    }

    /**
     * Removes every record of the task across all source tables. Unlike removeDirtyData, it
     * neither clears the collector nor updates any counters.
     */
    @Override
    public void removeTaskDirtyData(String taskId) {
        QueryCondition queryCondition = new QueryConditionImpl()
                .addRestriction(new EqRestriction("taskId", taskId));
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    daoContext.getDAO(DirtyDataDAO.class).remove(queryCondition);
                    return null;
                }
        );
    }

    /**
     * DirtyDataCode.getCode folds the list into a single value, which replaces whatever code the
     * row held before.
     */
    @Override
    public void updateDirtyDataCode(String dirtyDataId, List<DirtyDataCode> dirtyDataCodes) {
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("code", DirtyDataCode.getCode(dirtyDataCodes));
        QueryCondition queryCondition = new QueryConditionImpl()
                .addRestriction(new EqRestriction("id", dirtyDataId));
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    daoContext.getDAO(DirtyDataDAO.class).update(updateMap, queryCondition);
                    return null;
                }
        );
    }

    /**
     * Passes the id straight to the DAO's remove, without building a query condition.
     */
    @Override
    public void removeById(String dirtyDataId) {
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    daoContext.getDAO(DirtyDataDAO.class).remove(dirtyDataId);
                    return null;
                }
        );
    }

    /**
     * Besides replacing the error type and message, this resets offset to -1, the same marker that
     * full-sync rows carry.
     */
    @Override
    public void updateKafkaError(String dirtyDataId, String message, DirtyDataErrorType errorType) {
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("offset", -1L);
        updateMap.put("errorType", errorType);
        updateMap.put("errorMessage", message);
        QueryCondition queryCondition = new QueryConditionImpl()
                .addRestriction(new EqRestriction("id", dirtyDataId));
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    daoContext.getDAO(DirtyDataDAO.class).update(updateMap, queryCondition);
                    return null;
                }
        );

    }

    /**
     * Overwrites only the offset column of the row with this id; no other fields change.
     */
    @Override
    public void updateDirtyDataOffset(String dirtyDataId, long offset) {
        Map<String, Object> updateMap = new HashMap<>();
        updateMap.put("offset", offset);
        QueryCondition queryCondition = new QueryConditionImpl()
                .addRestriction(new EqRestriction("id", dirtyDataId));
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    daoContext.getDAO(DirtyDataDAO.class).update(updateMap, queryCondition);
                    return null;
                }
        );
    }

    /**
     * Returns the stored extra text; for full-sync rows it is JSON with the stack trace under
     * "stack". An unknown id gives null.
     */
    @Override
    public String getDirtyDataDetail(String dirtyId) {
        DirtyDataEntity dirtyDataEntity = DPConfigAccessAdaptor.<DirtyDataEntity>runQueryAction(
                daoContext -> {
                    DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                    return dao.getById(dirtyId);
                }
        );
        return dirtyDataEntity == null ? null : dirtyDataEntity.getExtra();
    }

    @Override
    public int getDirtyDataCount(String taskId, String sourceTableId) {

        QueryCondition queryCondition = new QueryConditionImpl()
                .addRestriction(new EqRestriction("sourceTableId", sourceTableId))
                .addRestriction(new EqRestriction("taskId", taskId));
        // The DAO's long count is narrowed to int by the cast after unboxing.
        return (int) DPConfigAccessAdaptor.<Long>runQueryAction(
                daoContext -> {
                    DirtyDataDAO dao = daoContext.getDAO(DirtyDataDAO.class);
                    return dao.count(queryCondition);
                }
        ).longValue();
    }
}

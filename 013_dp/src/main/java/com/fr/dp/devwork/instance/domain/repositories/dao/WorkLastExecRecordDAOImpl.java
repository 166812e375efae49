/*
 * Stores and queries work execution records in the table behind WorkLastExecRecordEntity,
 * converting rows to and from WorkExecRecordEntity. A boolean lastRecord column marks one record
 * per taskId as the newest. The constructor backfills that flag when no row carries it, and
 * addOrUpdateLastRecord moves the flag when a new record arrives. Large id sets are cut into
 * chunks of at most 2000, and each chunk's query runs separately before the results are merged.
 * Some reads go through the WorkLastExecRecordBaseDAO, others through raw HQL in consumerData,
 * which logs failures instead of throwing; add and batchDeleteByExecId are retried.
 */
package com.fr.dp.devwork.instance.domain.repositories.dao;

import com.solberix.utils.CollectionUtils;
import com.fr.common.util.Collections;
import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.infrastructure.utils.DatabaseSplitUtils;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.dataobject.WorkLastExecRecordEntity;
import com.fr.dp.devwork.instance.domain.entities.PageEntity;
import com.fr.dp.devwork.instance.domain.entities.SortedEntity;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.exception.InstanceErrorCode;
import com.fr.dp.devwork.instance.utils.QueryConditionUtils;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.retry.RetryException;
import com.fr.retry.Retryer;
import com.fr.retry.RetryerBuilder;
import com.fr.retry.StopStrategies;
import com.fr.retry.WaitStrategies;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.util.QueryConditionUtil;
import com.fr.stable.db.util.QueryInfo;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.Restriction;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.org.apache.commons.lang3.tuple.Triple;
import com.fr.third.org.hibernate.Query;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Repository
public class WorkLastExecRecordDAOImpl implements WorkLastExecRecordDAO {

    /**
     * Runs a database count while the bean is constructed and backfills the flags only when no row
     * has lastRecord = true; on an empty table the backfill finds no ids to mark.
     */
    public WorkLastExecRecordDAOImpl() {
        QueryCondition condition = getLastRecordCondition(QueryFactory.create());
        long count = count(getLastRecordCondition(condition));
        if (count == 0) {
            initLatestRecords();
        }
    }

    @Override
    public void initLatestRecords() {
        // Reads every record with no taskId filter, because workIds is null, then keeps the record
        // with the greatest startTime per taskId; only their ids are kept for the update.
        Set<String> ids = getLatest(getTaskRecordsInWorkIds(QueryFactory.create(), null))
                .stream()
                .map(WorkExecRecordEntity::getId)
                .collect(Collectors.toSet());
        DBContext dbContext = DecisionDBEnv.getDBContext();
        DBSession dbSession = null;
        try {
            dbSession = dbContext.openSession();
            dbSession.beginTransaction();
            // All chunks are updated inside one transaction, so either every chunk is flagged or
            // the rollback undoes them all; only true is written, and no other row is reset here.
            List<Set<String>> splitIds = CollectionUtil.splitSet(ids, 2000);
            for (Set<String> splitId : splitIds) {
                QueryCondition condition = QueryFactory.create();
                condition.addRestriction(RestrictionFactory.in("id", splitId));
                Map<String, Object> columns = new HashMap<>();
                columns.put("lastRecord", true);
                dbSession.createQueryUpdate(WorkLastExecRecordEntity.class, condition, columns).executeUpdate();
            }
            dbSession.commitTransaction();
        } catch (Exception e) {
            // The failure is logged and rolled back but not rethrown, so a constructor that calls
            // this still completes.
            DPLogger.getLogger().error(e.getMessage(), e);
            if (dbSession != null) {
                dbSession.rollbackTransaction();
            }
        } finally {
            if (dbSession != null && dbSession.isOpen()) {
                dbSession.closeSession();
            }
        }
    }

    /**
     * Shared by add and batchDeleteByExecId: any exception triggers another try, up to 10 attempts
     * in total, with a fixed 500 ms pause between them, which is at most 9 pauses or 4.5 s of
     * waiting.
     */
    private final Retryer<Void> retry = RetryerBuilder.<Void>newBuilder()
            .retryIfExceptionOfType(Exception.class)
            .withStopStrategy(StopStrategies.stopAfterAttempt(10))
            .withWaitStrategy(WaitStrategies.fixedWait(500, TimeUnit.MILLISECONDS))
            .build();

    @Override
    public void add(WorkExecRecordEntity entity) {
        try {
            retry.call(() -> {
                doAdd(entity);
                return null;
            });
        } catch (RetryException | ExecutionException ex) {
            // Rethrows the cause of the retry failure as it is, without wrapping;
            // ExceptionUtils.rethrow lets a checked cause escape unchecked.
            ExceptionUtils.rethrow(ex.getCause());
        }
    }

    /**
     * A plain insert: lastRecord keeps whatever value the converted entity starts with, and the
     * flags on other rows of the same task are left untouched.
     */
    private void doAdd(WorkExecRecordEntity entity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(WorkLastExecRecordBaseDAO.class).add(ofWorkLastExecRecordEntity(entity));
            return null;
        });
    }

    @Override
    public void addOrUpdate(WorkExecRecordEntity entity) {
        // Like doAdd, this leaves lastRecord handling to the entity and does not touch other rows.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(WorkLastExecRecordBaseDAO.class).addOrUpdate(ofWorkLastExecRecordEntity(entity));
            return null;
        });
    }

    @Override
    public void addOrUpdateLastRecord(WorkExecRecordEntity entity) {
        // The lookup, the flag reset and the write all run inside a single runDMLAction call.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            WorkLastExecRecordEntity workLastExecRecordEntity = ofWorkLastExecRecordEntity(entity);
            WorkLastExecRecordBaseDAO dao = daoContext.getDAO(WorkLastExecRecordBaseDAO.class);
            WorkLastExecRecordEntity oldEntity = dao.getById(entity.getId());
            // An id not stored yet is taken as the newest record of its task, judged by arrival
            // and not by startTime.
            if (oldEntity == null) {
                workLastExecRecordEntity.setLastRecord(true);
                Map<String, Object> column = new HashMap<>();
                column.put("lastRecord", false);
                QueryCondition condition = QueryFactory.create()
                        .addRestriction(RestrictionFactory.eq("taskId", entity.getTaskId()))
                        .addRestriction(RestrictionFactory.eq("lastRecord", true));
                // Clears the flag on the task's current last row before inserting, so the update
                // cannot match the new row. Example: task T has A flagged; adding B sets A to
                // false, then inserts B as true.
                dao.update(column, condition);
                dao.add(workLastExecRecordEntity);
            } else {
                // An existing row keeps its own flag, so updating an older record never makes it
                // the last one.
                workLastExecRecordEntity.setLastRecord(oldEntity.isLastRecord());
                daoContext.getDAO(WorkLastExecRecordBaseDAO.class).update(workLastExecRecordEntity);
            }
            return null;
        });
    }

    @Override
    public List<WorkExecRecordEntity> batchGetByIds(Set<String> ids) {
        // The id set is chunked on the "id" column, and each chunk's list is appended to the
        // result.
        return batchDMLByQueryCondition(new QueryConditionImpl(),
                ids,
                "id",
                new ArrayList<>(),
                this::getByCondition,
                getMergeFunction());
    }

    private BiFunction<List<WorkExecRecordEntity>, List<WorkExecRecordEntity>, List<WorkExecRecordEntity>>
    getMergeFunction() {
        // When one side is empty, the other list is returned itself without copying; otherwise
        // both are concatenated into a new list. Example: [] and [a, b] gives that same [a, b]
        // list.
        return (e1, e2) -> {
            if (Collections.isEmpty(e1)) {
                return e2;
            } else if (Collections.isEmpty(e2)) {
                return e1;
            } else {
                return Stream.concat(e1.stream(), e2.stream()).collect(Collectors.toList());
            }
        };
    }

    /**
     * Folds a query over chunks of ids: each chunk gets the preCondition's restriction plus an IN
     * on inConditionKey, function runs on it, and mergeFunction combines the result with the
     * running value, which starts at initValue. Only the restriction is carried over; sorts, skip
     * and count of preCondition are not. Example: 4500 ids give chunks of 2000, 2000 and 500, so
     * three calls. When the split yields no chunks, initValue is returned unchanged.
     */
    private <T> T batchDMLByQueryCondition(
            QueryCondition preCondition,
            Set<String> ids,
            String inConditionKey,
            T initValue,
            Function<QueryCondition, T> function,
            BiFunction<T, T, T> mergeFunction) {
        List<Set<String>> splitIds = CollectionUtil.splitSet(ids, 2000);
        Restriction originRestriction = preCondition.getRestriction();
        // One condition object is reused for every chunk, so function must not keep a reference to
        // it after it returns.
        QueryConditionImpl condition = new QueryConditionImpl();
        T result = initValue;
        for (Set<String> idSet : splitIds) {
            // Removes the previous chunk's IN before the next one is added.
            condition.clearRestrictions();
            condition.addRestriction(originRestriction);
            condition.addRestriction(RestrictionFactory.in(inConditionKey, idSet));
            T splitResult = function.apply(condition);
            result = mergeFunction.apply(result, splitResult);
        }
        return result;
    }


    @Override
    public WorkExecRecordEntity getByExecId(String execId) {
        // execId is looked up as the row's primary id.
        WorkLastExecRecordEntity entity = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(WorkLastExecRecordBaseDAO.class).getById(execId)
        );
        return WorkExecRecordEntity.of(entity);
    }

    @Override
    public List<WorkExecRecordEntity> getRunningEntities() {
        try {
            QueryConditionImpl queryCondition = new QueryConditionImpl();
            // Matches every stored record in a running state, not only the rows flagged as last.
            queryCondition.addRestriction(new InRestriction("taskStatus", ExecuteTaskStatus.runningState()));

            List<WorkLastExecRecordEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                    daoContext.getDAO(WorkLastExecRecordBaseDAO.class).find(queryCondition)
            );
            return entities.stream().map(e -> WorkExecRecordEntity.of(e)).collect(Collectors.toList());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // Any failure is logged and then rethrown wrapped as CONF_GET_ERROR.
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "get data error.", e);
        }
    }


    private QueryCondition getLastRecordCondition(QueryCondition condition) {
        // The lastRecord restriction is added to the result of copyConditionWithoutExtraAttr, not
        // to the condition the caller passed in.
        QueryCondition result = QueryConditionUtils.copyConditionWithoutExtraAttr(condition);
        result.addRestriction(RestrictionFactory.eq("lastRecord", true));
        return result;
    }

    @Override
    public List<WorkExecRecordEntity> getLatestTaskRecords(Set<String> workIds, Restriction... restrictions) {
        QueryCondition queryCondition = new QueryConditionImpl();
        // A null varargs array is tolerated and simply adds no restriction.
        if (restrictions != null) {
            for (Restriction restriction : restrictions) {
                queryCondition.addRestriction(restriction);
            }
        }
        queryCondition = getLastRecordCondition(queryCondition);
        return getTaskRecordsInWorkIds(queryCondition, workIds);
    }

    @Override
    public WorkExecRecordEntity getLatestTaskRecord(String workId, QueryCondition condition) {
        QueryCondition lastRecordCondition = getLastRecordCondition(condition);
        // The workId is compared with the taskId column, and findOne is asked for the single
        // flagged row of that task.
        lastRecordCondition.addRestriction(RestrictionFactory.eq("taskId", workId));
        return DPConfigAccessAdaptor.runQueryAction(daoContext ->
                WorkExecRecordEntity.of(daoContext.getDAO(WorkLastExecRecordBaseDAO.class).findOne(lastRecordCondition))
        );
    }

    @Override
    public List<WorkExecRecordEntity> getLatestTaskRecords(QueryCondition queryCondition, Set<String> workIds) {
        QueryCondition lastRecordCondition = getLastRecordCondition(queryCondition);
        return getTaskRecordsInWorkIds(lastRecordCondition, workIds);
    }

    @Override
    public List<WorkExecRecordEntity> getLatestFinishedTaskRecords(QueryCondition queryCondition, Set<String> workIds) {
        // Adds the finished-state restriction and the sort to the caller's own condition object,
        // so a reused condition keeps them. When workIds is non-null, only the restriction reaches
        // the query; the newest row per task is then chosen in memory by getLatest.
        queryCondition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.finishedState()));
        queryCondition.addSort("startTime", true);
        List<WorkExecRecordEntity> workExecRecordEntities = getTaskRecordsInWorkIds(queryCondition, workIds);
        return getLatest(workExecRecordEntities);
    }

    @Override
    public WorkExecRecordEntity getLatestFinishedTaskRecord(String workId) {
        // Descending startTime with count 1 gives the newest finished record of the task, or null
        // when it has none.
        QueryCondition condition = new QueryConditionImpl();
        condition.addRestriction(RestrictionFactory.eq("taskId", workId));
        condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.finishedState()));
        condition.addSort("startTime", true);
        condition.count(1);
        List<WorkExecRecordEntity> entities = getByCondition(condition);
        if (CollectionUtils.isEmpty(entities)) {
            return null;
        }
        return entities.get(0);
    }

    private List<WorkExecRecordEntity> getLatest(List<WorkExecRecordEntity> workExecRecordEntities) {
        // Groups by taskId and keeps the greater startTime on each collision; on a tie the later
        // element wins. Example: startTimes 100 and 200 for task T keep the 200 record. The output
        // follows HashMap order, not time order.
        return new ArrayList<>(workExecRecordEntities.stream().collect(Collectors.toMap(
                WorkExecRecordEntity::getTaskId,
                Function.identity(),
                (oldValue, newValue) -> oldValue.getStartTime() > newValue.getStartTime() ? oldValue : newValue)
        ).values());
    }

    @Override
    public List<WorkExecRecordEntity> getLatestTaskRecordsWithNotInitial(Set<String> workIds) {
        QueryCondition condition = new QueryConditionImpl();
        // Considers every record whose status is not INITIAL, chunked on taskId, and then reduces
        // them to the newest per task.
        condition.addRestriction(RestrictionFactory.neq("taskStatus", ExecuteTaskStatus.INITIAL));
        List<WorkExecRecordEntity> recordsWithNotInitial =
                batchDMLByQueryCondition(
                        condition,
                        workIds,
                        "taskId",
                        new ArrayList<>(),
                        this::getByCondition,
                        getMergeFunction());
        return getLatest(recordsWithNotInitial);
    }

    /**
     * 根据条件获取work的执行记录， workIds为null代表不按workId过滤
     */
    @Override
    public List<WorkExecRecordEntity> getTaskRecordsInWorkIds(QueryCondition queryCondition, Set<String> workIds) {
        // An empty workIds returns an empty list without any query. Otherwise each chunk of up to
        // 2000 task ids gets only queryCondition's restriction, so its sort, skip and count apply
        // only in the null case. A chunk that fails inside consumerData is logged and adds
        // nothing.
        List<WorkExecRecordEntity> recordEntities = new ArrayList<>();
        Consumer<WorkLastExecRecordEntity> consumer = e -> recordEntities.add(WorkExecRecordEntity.of(e));
        // Prepended to the HQL from parseSelectQuery; consumerData hands each row to the consumer
        // unchecked, so this prefix decides the row type, here whole entities.
        String selectPrefix = "select t ";
        if (workIds == null) {
            consumerData(queryCondition, selectPrefix, consumer);
            return recordEntities;
        }
        if (workIds.isEmpty()) {
            return recordEntities;
        }
        List<Set<String>> taskSplitId = CollectionUtil.splitSet(workIds, 2000);
        QueryCondition condition = new QueryConditionImpl();
        for (Set<String> taskIdSet : taskSplitId) {
            condition.clearRestrictions();
            condition.addRestriction(queryCondition.getRestriction());
            condition.addRestriction(new InRestriction("taskId", taskIdSet));
            consumerData(condition, selectPrefix, consumer);
        }
        return recordEntities;
    }

    @Override
    public Map<String, Long> getIdToFinishTimeWithFinishedStatus() {
        QueryConditionImpl queryCondition = new QueryConditionImpl();
        Set<ExecuteTaskStatus> finishedTaskStatus = ExecuteTaskStatus.finishedState();
        queryCondition.addRestriction(RestrictionFactory.in("taskStatus", finishedTaskStatus));

        // Uses every finished record through the DAO, keyed by its primary id, so the ids do not
        // repeat.
        return getByCondition(queryCondition).stream()
                .collect(Collectors.toMap(
                        e -> e.getId(),
                        e -> e.getFinishTime()
                ));
    }

    /**
     * Opens its own session with no transaction, turns the condition into HQL with positional
     * values, prefixes the select clause, applies skip and count, and passes rows to the consumer
     * one by one while the session is still open. The generic T is not checked and must match what
     * selectPrefix produces. Any exception is logged with a fixed message and swallowed, so rows
     * consumed before the failure stay with the caller and the rest are missing.
     */
    private <T> void consumerData(QueryCondition condition, String selectPrefix, Consumer<T> consumer) {
        DBSession dbSession = null;
        try {
            dbSession = DecisionDBEnv.getDBContext().openSession();
            QueryInfo queryInfo = QueryConditionUtil.parseSelectQuery(WorkLastExecRecordEntity.class, condition);
            String hql = selectPrefix + " " + queryInfo.getHql();
            Query query = dbSession.createHibernateQuery(hql);
            setParameters(query, queryInfo);
            query.setFirstResult((int) condition.getSkip());
            query.setMaxResults((int) condition.getCount());
            Iterator<T> iterate = query.iterate();
            while (iterate.hasNext()) {
                consumer.accept(iterate.next());
            }
        } catch (Exception e) {
            DPLogger.getLogger().error("Get latest record error.", e);
        } finally {
            // The session is closed in every case, including after a swallowed failure.
            if (dbSession != null && dbSession.isOpen()) {
                dbSession.closeSession();
            }
        }
    }

    private void setParameters(Query query, QueryInfo queryInfo) {
        // Binds each value by the name formed from its list index, so the i-th value goes to the
        // placeholder named i in queryInfo's HQL.
        for (int i = 0; i < queryInfo.getParameters().size(); i++) {
            Object value = queryInfo.getParameters().get(i);
            query.setParameter(String.valueOf(i), value);
        }
    }

    @Override
    public long count(QueryCondition condition) {
        // A plain DAO count over the whole table using the given condition.
        return DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(WorkLastExecRecordBaseDAO.class).count(condition)
        );
    }

    @Override
    public long countWithRunning(QueryCondition preCondition) {
        QueryCondition condition = new QueryConditionImpl();
        // Only the restriction of preCondition is used; its sort, skip and count are dropped.
        condition.addRestriction(preCondition.getRestriction());
        condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.runningState()));
        return count(condition);
    }

    @Override
    public long countWithRunningInWorkIds(QueryCondition preCondition, Set<String> workIds) {
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.runningState()));

        // Null partial counts are treated as 0 before adding. Example: chunks counting 3 and 5
        // give 0 + 3 + 5 = 8.
        BiFunction<Long, Long, Long> merFunction = (e, e1) -> {
            e = e == null ? 0 : e;
            e1 = e1 == null ? 0 : e1;
            return e + e1;
        };
        return batchDMLByQueryCondition(condition, workIds, "taskId", 0L, this::count, merFunction);
    }


    @Override
    public void batchDeleteByExecId(Set<String> execIds) {
        try {
            retry.call(() -> {
                doBatchDeleteByExecId(execIds);
                return null;
            });
        } catch (RetryException | ExecutionException e) {
            // Runs only after the retryer gives up or the call fails outright, and wraps the
            // result as FINE_DB_DELETE_ERROR.
            throw FineDPException.asException(InstanceErrorCode.FINE_DB_DELETE_ERROR, e.getMessage(), e);
        }
    }


    private void doBatchDeleteByExecId(Set<String> execIds) {
        try {
            // Each chunk is removed in its own runDMLAction call, so if a later chunk fails the
            // earlier chunks are already gone, and a retry runs every chunk again.
            Function<QueryCondition, Void> function = condition -> DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                daoContext.getDAO(WorkLastExecRecordBaseDAO.class).remove(condition);
                return null;
            });
            // The null initial value and a merge that always returns null fit a function that only
            // has side effects.
            batchDMLByQueryCondition(new QueryConditionImpl(), execIds, "id", null, function, (e1, e2) -> null);
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            // This wrapper is itself an Exception, so the retryer in batchDeleteByExecId tries
            // again after it.
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "delete data error.", e);
        }
    }

    @Override
    public List<WorkExecRecordEntity> getByCondition(QueryCondition condition) {
        return getByCondition(condition, null);
    }


    @Override
    public List<WorkExecRecordEntity> getByCondition(QueryCondition preCondition, SortedEntity sortedEntity) {
        // With a null sortedEntity the condition is passed on unchanged.
        QueryCondition condition = addSort(preCondition, sortedEntity);
        return DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(WorkLastExecRecordBaseDAO.class).find(condition)
        ).stream().map(e -> WorkExecRecordEntity.of(e)).collect(Collectors.toList());
    }


    @Override
    public List<WorkExecRecordEntity> getRecordListWithPageAndNotSkip(Set<String> workIds,
                                                                      QueryCondition preCondition,
                                                                      PageEntity pageEntity,
                                                                      SortedEntity<WorkExecRecordEntity> sortedEntity) {

        // With N = page * numPerPage, each chunk of task ids is asked for its first N running
        // records in the requested order. The chunks are merged and sorted in memory with the
        // entity's comparator, and the first N are kept, so the result runs from the start up to
        // the end of the requested page. Example: page 3 with 20 per page gives N = 60; three
        // chunks can return up to 180 rows before the cut. sortedEntity must not be null, because
        // getComparator is called on it.
        List<Set<String>> workSplitId = CollectionUtil.splitSet(new HashSet<>(workIds), 2000);
        preCondition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        preCondition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.runningState()));


        int numPerPage = pageEntity.getNumPerPage();
        int page = pageEntity.getPage();

        List<WorkExecRecordEntity> recordEntities = new ArrayList<>();
        for (Set<String> workIdSet : workSplitId) {
            QueryCondition condition1 = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
            condition1.setCount(page * numPerPage);
            recordEntities.addAll(getRecordListInWorkIds(workIdSet, condition1, sortedEntity));
        }

        Stream<WorkExecRecordEntity> stream = recordEntities.stream();
        Comparator<WorkExecRecordEntity> workExecRecordComparator = sortedEntity.getComparator();
        // Without a comparator the chunks stay in fetch order, so the limit keeps whichever rows
        // came first.
        if (workExecRecordComparator != null) {
            stream = stream.sorted(workExecRecordComparator);
        }
        return stream.limit(page * numPerPage).collect(Collectors.toList());
    }

    @Override
    public List<WorkExecRecordEntity> getRecordListWithPageAndNotSkip(QueryCondition preCondition,
                                                                      PageEntity pageEntity,
                                                                      SortedEntity sortedEntity) {
        // With a single query the database sorts and limits the rows to page * numPerPage
        // directly, so no merge is needed.
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.runningState()));
        condition.count(pageEntity.getPage() * pageEntity.getNumPerPage());
        return getByCondition(condition, sortedEntity);
    }

    @Override
    public Map<String, Long> getStatusSummaryInWorkIds(Set<String> workIds, QueryCondition preCondition) {
        Map<String, Long> summary = new HashMap<>();
        // An empty workIds returns an empty map without opening a session.
        if (workIds.isEmpty()) {
            return summary;
        }
        try {
            List<Set<String>> taskSplitId = CollectionUtil.splitSet(new HashSet<>(workIds), 2000);
            QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
            condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.runningState()));
            // Saved once so each chunk starts from the shared restriction; getStatusSummary adds
            // to the same condition object, and clearRestrictions removes those additions before
            // the next chunk.
            Restriction originRestriction = condition.getRestriction();
            for (Set<String> taskIdSet : taskSplitId) {
                condition.clearRestrictions();
                condition.addRestriction(originRestriction);
                condition.addRestriction(new InRestriction("taskId", taskIdSet));
                Map<String, Long> splitSummary = getStatusSummary(condition);
                // Counts from each chunk are summed per merged status. Example: {a: 2} and then
                // {a: 3, b: 1} give {a: 5, b: 1}.
                addSummary(summary, splitSummary);
            }
            return summary;
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "get data error.", e);
        }
    }

    @Override
    public Map<String, Map<String, Long>> getStatusSummaryGroupByPlanId(QueryCondition preCondition, Set<String> planIds) {
        Map<String, Map<String, Long>> result = new HashMap<>();
        // Runs once per batch of plan ids; plans are matched on the triggerBy column.
        Consumer<Set<String>> summaryConsumer = splitPlanIds -> {
            Map<String, Map<String, Long>> splitResult = new HashMap<>();
            try {
                QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
                condition.addRestriction(RestrictionFactory.in("triggerBy", splitPlanIds));
                condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.runningState()));
                condition.addGroupBy("triggerBy");
                condition.addGroupBy("taskStatus");
                // An HQL constructor expression, so each grouped row arrives as an ImmutableTriple
                // of triggerBy, taskStatus and its row count.
                String selectPrefix = String.format("select new com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple(%s, %s, count(%s)) ",
                        "triggerBy",
                        "taskStatus",
                        "taskStatus"
                );
                Consumer<Triple<String, ExecuteTaskStatus, Long>> consumer = pair -> {
                    String planId = pair.getLeft();
                    // getMergeTaskStatus can fold several raw statuses into one key, and merge
                    // then sums their counts. Example: rows (p1, X, 2) and (p1, Y, 3) where X and
                    // Y fold to m give p1 -> {m: 5}.
                    String status = ExecuteTaskStatus.getMergeTaskStatus(pair.getMiddle());
                    Map<String, Long> statusToCount = splitResult.computeIfAbsent(planId, k -> new HashMap<>());
                    statusToCount.merge(status, pair.getRight(), Long::sum);
                };
                consumerData(condition, selectPrefix, consumer);
                // Each batch's map is copied into result with putAll, which replaces any entry
                // already stored under the same plan id.
                result.putAll(splitResult);
            } catch (Exception e) {
                // consumerData swallows query errors itself, so this catch covers failures while
                // the condition and prefix are being built.
                throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "get data error.", e);
            }
        };
        DatabaseSplitUtils.batchConsumeInCondition(summaryConsumer, planIds);
        return result;
    }

    private void addSummary(Map<String, Long> result, Map<String, Long> summary) {
        summary.forEach((k, v) -> {
            // Adds v to the existing count for k, or stores v when k is new.
            Long l = result.merge(k, v, Long::sum);
        });
    }

    @Override
    public Map<String, Long> getStatusSummary(QueryCondition condition) {
        Map<String, Long> summary = new HashMap<>();
        try {
            // Adds to the caller's own condition, so a condition reused across calls keeps gaining
            // this restriction and group-by.
            condition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.runningState()));
            condition.addGroupBy("taskStatus");
            Consumer<Pair<ExecuteTaskStatus, Long>> consumer = pair -> {
                String status = ExecuteTaskStatus.getMergeTaskStatus(pair.getLeft());
                summary.merge(status, pair.getRight(), Long::sum);
            };
            // Each grouped row arrives as an ImmutablePair of a status and its row count.
            String selectPrefix = String.format("select new com.fr.third.org.apache.commons.lang3.tuple.ImmutablePair(%s, count(%s)) ",
                    "taskStatus",
                    "taskStatus"
            );
            consumerData(condition, selectPrefix, consumer);
            return summary;
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "get data error.", e);
        }
    }

    @Override
    public Set<String> getTaskIdsWithRecord(Set<String> taskIds) {
        List<String> result = DatabaseSplitUtils.batchQueryInCondition(
                splitTaskIds -> {
                    DBSession dbSession = null;
                    try {
                        dbSession = DecisionDBEnv.getDBContext().openSession();
                        // A named parameter list binds the whole batch to one IN clause; distinct
                        // returns each task id at most once per batch.
                        String hql = "select distinct taskId from WorkLastExecRecordEntity where taskId in (:taskIds)";
                        Query query = dbSession.createHibernateQuery(hql);
                        query.setParameterList("taskIds", splitTaskIds);
                        return query.list();
                    } catch (Exception e) {
                        // A failed batch is logged and counts as having no task ids, so an error
                        // looks the same as no records.
                        DPLogger.getLogger().error("Get latest record error.", e);
                        return new ArrayList<>();
                    } finally {
                        if (dbSession != null && dbSession.isOpen()) {
                            dbSession.closeSession();
                        }
                    }
                },
                taskIds);
        return new HashSet<>(result);
    }

    private List<WorkExecRecordEntity> getRecordListInWorkIds(
            Set<String> workIdSet,
            QueryCondition preCondition,
            SortedEntity sortedEntity) {
        // Adds the taskId IN to the copy, and sortedEntity is applied later by getByCondition.
        QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
        condition.addRestriction(RestrictionFactory.in("taskId", workIdSet));
        return getByCondition(condition, sortedEntity);
    }


    private QueryCondition addSort(QueryCondition preCondition, SortedEntity sortedEntity) {
        if (sortedEntity != null) {
            QueryCondition condition = QueryConditionUtils.copyConditionWithoutExtraAttr(preCondition);
            // consumingTime is not a column, so the rows are sorted by the finishTime - startTime
            // expression. Example: finish 5000 and start 2000 sort as 3000. Any other field name
            // is used directly as the property name.
            if ("consumingTime".equals(sortedEntity.getField())) {
                condition.addSort(
                        String.format("%s - %s", "finishTime", "startTime"),
                        sortedEntity.isDesc());
            } else {
                condition.addSort(sortedEntity.getField(), sortedEntity.isDesc());
            }
            return condition;
        }
        // Without a sortedEntity the caller's own condition object is returned, not a copy.
        return preCondition;
    }

    private WorkLastExecRecordEntity ofWorkLastExecRecordEntity(WorkExecRecordEntity entity) {
        // Copies the columns one by one but never lastRecord, so callers such as
        // addOrUpdateLastRecord must set that flag themselves.
        WorkLastExecRecordEntity workLastExecRecordEntity = new WorkLastExecRecordEntity();
        workLastExecRecordEntity.setId(entity.getId());
        workLastExecRecordEntity.setTaskId(entity.getTaskId());
        workLastExecRecordEntity.setStartTime(entity.getStartTime());
        workLastExecRecordEntity.setFinishTime(entity.getFinishTime());
        workLastExecRecordEntity.setTaskStatus(entity.getTaskStatus());
        workLastExecRecordEntity.setTriggerMethod(entity.getTriggerMethod());
        workLastExecRecordEntity.setTriggerBy(entity.getTriggerBy());
        workLastExecRecordEntity.setTriggerTime(entity.getTriggerTime());
        workLastExecRecordEntity.setPath(entity.getPath());
        workLastExecRecordEntity.setDirtyDataNum(entity.getDirtyDataNum());
        workLastExecRecordEntity.setSourceExecuteId(entity.getSourceExecuteId());
        workLastExecRecordEntity.setLastModifiedTime(entity.getLastModifiedTime());
        return workLastExecRecordEntity;
    }
}

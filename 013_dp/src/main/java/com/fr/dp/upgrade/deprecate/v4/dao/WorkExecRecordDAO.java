/*
 * Reads, writes and deletes rows of the old execution-record table. Saves go through a retrying
 * wrapper and copy each saved record into the last-record store. Simple reads and deletes go
 * through DPConfigAccessAdaptor actions that fetch WorkExecRecordBaseDAO by class. Grouped queries
 * and the max query instead run raw HQL on a session opened and closed within the call. Most
 * failures are logged and rethrown as FineDPException with CONF_GET_ERROR; getMaxFinishTime
 * returns a sentinel instead.
 */
package com.fr.dp.upgrade.deprecate.v4.dao;

import com.fr.decision.base.util.CollectionUtil;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.devwork.instance.domain.dataobject.WorkExecRecordEntity;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.deprecate.v4.dao.entity.WorkExecRecordEntityDeprecated;
import com.fr.retry.RetryException;
import com.fr.retry.Retryer;
import com.fr.retry.RetryerBuilder;
import com.fr.retry.StopStrategies;
import com.fr.retry.WaitStrategies;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.util.QueryConditionUtil;
import com.fr.stable.db.util.QueryInfo;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.data.DataColumn;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.hibernate.Query;
import com.fr.third.org.hibernate.exception.SQLGrammarException;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@Deprecated
@Repository
public class WorkExecRecordDAO {

    /**
     * Receives a converted copy of each record that doSaveOrUpdate writes.
     */
    @Autowired
    private WorkLastExecRecordDAO lastExecRecordDAO;

    /**
     * Retries on any exception, with at most 10 attempts and 500 ms between them. A save that
     * always fails therefore waits nine times, about 4.5 seconds, before giving up.
     */
    private final Retryer<Void> retry = RetryerBuilder.<Void>newBuilder()
            .retryIfExceptionOfType(Exception.class)
            .withStopStrategy(StopStrategies.stopAfterAttempt(10))
            .withWaitStrategy(WaitStrategies.fixedWait(500, TimeUnit.MILLISECONDS))
            .build();

    @Deprecated
    public void saveOrUpdate(final WorkExecRecordEntityDeprecated newEntity) {
        // 失败时重试保存
        try {
            // The callable returns null only because the retryer is typed Void.
            retry.call(() -> {
                doSaveOrUpdate(newEntity);
                return null;
            });
        } catch (RetryException | ExecutionException exception) {
            // Rethrows the underlying cause unchecked, so callers see the original failure rather
            // than the retry wrapper.
            ExceptionUtils.rethrow(exception.getCause());
        }
    }

    private void doSaveOrUpdate(final WorkExecRecordEntityDeprecated newEntity) {
        // A null entity returns without throwing, so the retryer stops after one attempt and
        // nothing is written.
        if (newEntity == null) {
            return;
        }
        // The main table is written in its own DML action and the last table afterwards. If the
        // second write throws, the retryer repeats the whole method, so both writes run again.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(WorkExecRecordBaseDAO.class).addOrUpdate(newEntity);
            return null;
        });
        // 同步更新一份执行记录到 last 表里
        lastExecRecordDAO.addOrUpdate(newEntity.toWorkExecRecordEntity());
    }

    @Deprecated
    public WorkExecRecordEntity getLatest(final String taskId, final QueryCondition condition) {
        try {
            // Builds a fresh condition, so only the caller's restriction is merged in. Its sorts,
            // paging and grouping are not carried over.
            final QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(condition.getRestriction());
            queryCondition.addRestriction(new EqRestriction("taskId", taskId));
            // With this sort in place, findOne returns the first row of the startTime order among
            // that task's matching rows.
            queryCondition.addSort("startTime", true);
            final WorkExecRecordEntityDeprecated workExecRecordEntity = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
                return daoContext.getDAO(WorkExecRecordBaseDAO.class).findOne(queryCondition);
            });
            // If the query yields null, this dereference throws, and the catch below reports it as
            // a get error.
            return workExecRecordEntity.toWorkExecRecordEntity();
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "get data error.", e);
        }
    }

    /**
     * Streams rows of selectPrefix plus the condition's generated HQL to consumer one at a time; T
     * must match what selectPrefix selects. Errors are logged and rethrown as FineDPException, so a
     * failure part-way is reported to the caller even though the consumer may hold partial rows.
     */
    public <T> void consumerData(final QueryCondition condition, final String selectPrefix, Consumer<T> consumer) {
        DBSession dbSession = null;
        try {
            dbSession = DecisionDBEnv.getDBContext().openSession();

            // Parses the condition into HQL plus an ordered parameter list for the entity.
            // selectPrefix then supplies the select clause ahead of it.
            final QueryInfo queryInfo = QueryConditionUtil.parseSelectQuery(WorkExecRecordEntityDeprecated.class, condition, new DataColumn[]{});
            final String hql = selectPrefix + " " + queryInfo.getHql();
            Query query = dbSession.createHibernateQuery(hql);
            setParameters(query, queryInfo);
            // The condition's skip and count are cast from long to int to set the page window.
            query.setFirstResult((int) condition.getSkip()).setMaxResults((int) condition.getCount());
            // iterate() returns rows lazily while the session is open. Because the consumer runs
            // inside the try, an exception it throws is also logged and wrapped.
            final Iterator<T> iterate = query.iterate();
            while (iterate.hasNext()) {
                consumer.accept(iterate.next());
            }
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Latest GroupBy Task error", e);
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "get data error.", e);
        } finally {
            // The null check covers openSession itself failing. The session is closed whether
            // iteration finished or failed.
            if (dbSession != null && dbSession.isOpen()) {
                dbSession.closeSession();
            }
        }
    }

    /**
     * Binds each parsed parameter under its list index written as a string. For example, the
     * second value is bound to the name "1".
     */
    private void setParameters(Query query, QueryInfo queryInfo) {
        for (int i = 0; i < queryInfo.getParameters().size(); i++) {
            final Object parameterValue = queryInfo.getParameters().get(i);
            query.setParameter(String.valueOf(i), parameterValue);
        }
    }

    /**
     * Groups finished records by taskId and builds each result through the (taskId, startTime)
     * constructor with max(startTime). Each returned entity therefore carries only a task id and
     * its latest finished start time; id is null, finishTime is 0 and dirtyDataNum is 0.
     */
    @Deprecated
    public List<WorkExecRecordEntityDeprecated> getAllLatestFinishedTaskRecord() {
        final List<WorkExecRecordEntityDeprecated> recordEntities = new ArrayList<>();
        Consumer<WorkExecRecordEntityDeprecated> consumer = recordEntities::add;
        final QueryCondition queryCondition = new QueryConditionImpl();
        queryCondition.addRestriction(RestrictionFactory.in("taskStatus", ExecuteTaskStatus.finishedState()));
        queryCondition.addGroupBy("taskId");

        final String selectPrefix = "select new WorkExecRecordEntityDeprecated(taskId, max(startTime)) ";
        consumerData(queryCondition, selectPrefix, consumer);
        return recordEntities;
    }

    /**
     * Returns the largest finishTime in the table. It returns 0 when max yields a non-Long, such
     * as null on an empty table, and also after a SQL grammar error. Any other failure is logged
     * and returns -1, which callers can tell apart from no data.
     */
    public long getMaxFinishTime() {
        DBSession dbSession = null;
        try {
            dbSession = DecisionDBEnv.getDBContext().openSession();
            Query query = dbSession.createHibernateQuery("select max(finishTime) from WorkExecRecordEntityDeprecated");
            Object result = query.uniqueResult();
            if (result instanceof Long) {
                return (Long) result;
            }
            return 0L;
        } catch (SQLGrammarException ignore) {
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Get Latest GroupBy Task error", e);
            return -1L;
        } finally {
            if (dbSession != null && dbSession.isOpen()) {
                dbSession.closeSession();
            }
        }
        return 0L;
    }

    @Deprecated
    public List<WorkExecRecordEntityDeprecated> getByCondition(final QueryCondition condition) {
        try {
            // The caller's condition is passed through unchanged, including any paging and sorting
            // it holds.
            return DPConfigAccessAdaptor.<List>runQueryAction(daoContext -> {
                return daoContext.getDAO(WorkExecRecordBaseDAO.class).find(condition);
            });
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "get data error.", e);
        }
    }

    @Deprecated
    public void batchDeleteByExecId(Set<String> execIds) {
        try {
            // Splits the ids into chunks of at most 2000. For example, 4500 ids give three deletes
            // of 2000, 2000 and 500. Each chunk runs in its own DML action, so a failure part-way
            // leaves earlier chunks already deleted.
            final List<Set<String>> taskSplitId = CollectionUtil.splitSet(execIds, 2000);
            taskSplitId.forEach(ids -> {
                final QueryCondition condition = new QueryConditionImpl();
                condition.addRestriction(RestrictionFactory.in("id", ids));
                DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                    daoContext.getDAO(WorkExecRecordBaseDAO.class).remove(condition);
                    return null;
                });
            });
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, "delete data error.", e);
        }
    }
}

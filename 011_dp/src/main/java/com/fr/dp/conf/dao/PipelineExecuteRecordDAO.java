/*
 * Reads and deletes pipeline execution records through PipelineExecuteRecordBaseDAO. The instance
 * methods without a DAOContext open their own action through DPConfigAccessAdaptor. The DAOContext
 * overloads and the static deletes run on the caller's context, log any failure, and rethrow it.
 * The HQL query instead opens a raw session on the decision database and returns an empty list on
 * error.
 */
package com.fr.dp.conf.dao;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.log.DPLogger;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.org.hibernate.Query;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 执行记录dao
 */
@Repository
public class PipelineExecuteRecordDAO implements DPDAO {

    /**
     * addOrUpdate inserts a new record or overwrites the existing one with the same identity.
     */
    public void saveOrUpdate(PipelineExecuteRecordEntity current) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(PipelineExecuteRecordBaseDAO.class).addOrUpdate(current);
            return null;
        });
    }

    public List<PipelineExecuteRecordEntity> get(QueryCondition qc) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(PipelineExecuteRecordBaseDAO.class).find(qc)
        );

    }

    /**
     * This variant reuses the caller's context. The empty-list default is returned only when find
     * succeeds without assigning, because failures are rethrown.
     */
    public List<PipelineExecuteRecordEntity> get(QueryCondition qc, DAOContext daoContext) {
        List<PipelineExecuteRecordEntity> runtimeMessages = Collections.emptyList();
        try {
            runtimeMessages = daoContext.getDAO(PipelineExecuteRecordBaseDAO.class).find(qc);
        } catch (Exception ex) {
            DPLogger.getLogger().error("[DP] Pipeline execute record get by queryCondition error", ex);
            // ExceptionUtils.rethrow throws the original exception unchanged, even a checked one,
            // so the caller sees the real cause after it has been logged.
            ExceptionUtils.rethrow(ex);
        }
        return runtimeMessages;
    }

    public PipelineExecuteRecordEntity getById(String id) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(PipelineExecuteRecordBaseDAO.class).getById(id)
        );
    }

    /**
     * Every record matching the condition is removed in a single DML action.
     */
    public void delete(QueryCondition condition) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(PipelineExecuteRecordBaseDAO.class).remove(condition);
            return null;
        });
    }

    /**
     * Runs a raw HQL string against the decision database in a session of its own. The result list
     * is assigned without a type check, so the query must select PipelineExecuteRecordEntity rows.
     */
    public List<PipelineExecuteRecordEntity> get(String hql) {
        List<PipelineExecuteRecordEntity> runtimeMessages = Collections.emptyList();
        DBSession session = null;
        try {
            session = DecisionDBEnv.getDBContext().openSession();
            Query query = session.createHibernateQuery(hql);
            runtimeMessages = query.list();
        } catch (Exception ex) {
            // The error is logged but not rethrown, so a failed query returns the empty list, the
            // same result as a query that matched nothing.
            DPLogger.getLogger().error("[DP] Pipeline execute record hql query error", ex);
        } finally {
            // The session is closed only if it was actually opened and is still open; the null
            // check covers a failure inside openSession.
            if (session != null && session.isOpen()) {
                session.closeSession();
            }
        }
        return runtimeMessages;
    }

    public static void deleteByTaskId(String taskId, DAOContext daoContext) {
        try {
            // Removes every record whose taskId equals the given id.
            QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", taskId));
            daoContext.getDAO(PipelineExecuteRecordBaseDAO.class).remove(condition);
        } catch (Exception ex) {
            DPLogger.getLogger().error("[DP] Pipeline execute record delete by task id error", ex);
            ExceptionUtils.rethrow(ex);
        }
    }

    public static void deleteByIds(Set<String> ids, DAOContext daoContext) {
        try {
            // Removes records whose id is in the given set, within the caller's context.
            QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.in("id", ids));
            daoContext.getDAO(PipelineExecuteRecordBaseDAO.class).remove(condition);
        } catch (Exception ex) {
            DPLogger.getLogger().error("[DP] Pipeline execute record delete by ids error", ex);
            ExceptionUtils.rethrow(ex);
        }
    }

    public static void deleteByTaskIdAndTableFullNames(String taskId, Set<String> tableFullNames, DAOContext daoContext) {
        try {
            // A null or empty set returns before any query is built, so no record is removed.
            if (CollectionUtils.isEmpty(tableFullNames)) {
                return;
            }
            // Both restrictions apply together: a record is removed only if it belongs to the task
            // and its table full name is in the set.
            QueryCondition condition = QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("taskId", taskId))
                    .addRestriction(RestrictionFactory.in("tableFullName", tableFullNames));
            daoContext.getDAO(PipelineExecuteRecordBaseDAO.class).remove(condition);
        } catch (Exception ex) {
            DPLogger.getLogger().error("[DP] Pipeline execute record delete by task id error", ex);
            ExceptionUtils.rethrow(ex);
        }
    }
}

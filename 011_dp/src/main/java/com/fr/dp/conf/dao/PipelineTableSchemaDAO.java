/*
 * Reads, writes and deletes table-schema rows through PipelineTableSchemaBaseDAO, which it fetches
 * from a DAOContext on each call. Instance methods open that context themselves through
 * DPConfigAccessAdaptor, with runQueryAction for reads and runDMLAction for writes and deletes.
 * The overload and the static helpers that take a DAOContext run inside a context the caller
 * already holds. The two-argument saveOrUpdate and the static deletes log a failure and then
 * rethrow it unchanged through ExceptionUtils.rethrow, so callers still receive the original
 * exception.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.conf.entity.realtime.PipelineTableSchemaEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.log.DPLogger;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;

/**
 * @Title Table Schema DAO
 */
@Repository
public class PipelineTableSchemaDAO implements DPDAO {

    /**
     * Writes every entity in the list inside one runDMLAction callback, in list order. An empty
     * list still runs the action but makes no addOrUpdate calls.
     */
    public void saveOrUpdate(final List<PipelineTableSchemaEntity> newEntities) {

        DPConfigAccessAdaptor.runDMLAction(daoContext -> {

            PipelineTableSchemaBaseDAO baseDAO = daoContext.getDAO(PipelineTableSchemaBaseDAO.class);

            for (PipelineTableSchemaEntity newEntity : newEntities) {
                baseDAO.addOrUpdate(newEntity);
            }
            return null;
        });
    }

    /**
     * Uses the caller's context instead of opening its own, so the write happens in whatever the
     * caller is doing with that context. Errors are logged with a fixed message and then rethrown.
     */
    public void saveOrUpdate(PipelineTableSchemaEntity entity, DAOContext daoContext) {
        final PipelineTableSchemaBaseDAO baseDAO = daoContext.getDAO(PipelineTableSchemaBaseDAO.class);
        try {

            baseDAO.addOrUpdate(entity);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] PipelineTableSchemaEntity error", e);
            ExceptionUtils.rethrow(e);
        }
    }

    public PipelineTableSchemaEntity getById(final String id) {

        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id));
        List<PipelineTableSchemaEntity> pipelineTableSchemaEntities = get(queryCondition);
        // A query on "id" may return several rows. Only the first, in the order find returns them,
        // is used, and no match gives null rather than an exception.
        return pipelineTableSchemaEntities.isEmpty() ? null : pipelineTableSchemaEntities.get(0);
    }

    public List<PipelineTableSchemaEntity> getByTaskId(final String taskId) {

        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", taskId));
        return get(queryCondition);
    }

    /**
     * Shared read path for getById and getByTaskId; the condition is passed to find unchanged.
     */
    @SuppressWarnings("unchecked")
    public List<PipelineTableSchemaEntity> get(final QueryCondition queryCondition) {

        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {

            PipelineTableSchemaBaseDAO baseDAO = daoContext.getDAO(PipelineTableSchemaBaseDAO.class);
            return baseDAO.find(queryCondition);
        });
    }

    @SuppressWarnings("unchecked")
    public void delete(final QueryCondition queryCondition) {

        DPConfigAccessAdaptor.runDMLAction(daoContext -> {

            PipelineTableSchemaBaseDAO baseDAO = daoContext.getDAO(PipelineTableSchemaBaseDAO.class);
            baseDAO.remove(queryCondition);
            return null;
        });
    }

    /**
     * Opens its own DML action and delegates to the static overload, so the removal logic exists
     * in one place.
     */
    public void deleteByTaskId(final String taskId) {

        DPConfigAccessAdaptor.runDMLAction(daoContext -> {

            deleteByTaskId(taskId, daoContext);
            return null;
        });
    }

    public void deleteById(final String id) {

        DPConfigAccessAdaptor.runDMLAction(daoContext -> {

            deleteById(id, daoContext);
            return null;
        });
    }

    /**
     * Static, so it needs no DAO instance. It removes every row whose "taskId" equals the
     * argument, using the context the caller supplies.
     */
    @SuppressWarnings("unchecked")
    public static void deleteByTaskId(String taskId, DAOContext daoContext) {

        try {

            QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", taskId));
            PipelineTableSchemaBaseDAO baseDAO = daoContext.getDAO(PipelineTableSchemaBaseDAO.class);
            baseDAO.remove(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Pipeline table schema delete by task id error", e);
            ExceptionUtils.rethrow(e);
        }
    }

    /**
     * Same pattern as deleteByTaskId but matches on "id". A failure is logged with its own message
     * and rethrown.
     */
    @SuppressWarnings("unchecked")
    public static void deleteById(String id, DAOContext daoContext) {

        try {

            QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", id));
            PipelineTableSchemaBaseDAO baseDAO = daoContext.getDAO(PipelineTableSchemaBaseDAO.class);
            baseDAO.remove(queryCondition);
        } catch (Exception e) {
            DPLogger.getLogger().error("[DP] Pipeline table schema delete by id error", e);
            ExceptionUtils.rethrow(e);
        }
    }
}

/*
 * Stores pipeline target-table entities as JSON values in the shared pipeline persist store, under
 * the namespace "PipelineTargetTableV1" with the entity id as key. Writes go through
 * FineDPPipelinePersistDAO.saveOrUpdate, and reads parse each stored value back into
 * PipelineTargetTableEntity with JsonUtil. Methods without a DAOContext open one through
 * DPConfigAccessAdaptor, while overloads that take a DAOContext run in the caller's, so several
 * can share it. The static bulk delete works on the namespace and a set of keys rather than on a
 * single id.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.springframework.stereotype.Repository;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class PipelineTargetTableDAO implements FineDAO<PipelineTargetTableEntity> {

    /**
     * Every read, write and the static delete passes or filters on this value, so it must match
     * what existing rows carry.
     */
    public static final String NAMESPACE = "PipelineTargetTableV1";

    public String getNameSpace() {
        return NAMESPACE;
    }

    /**
     * The lock key is the namespace plus the id with no separator; for example, id "t1" gives
     * "PipelineTargetTableV1t1".
     */
    @Override
    public String getLockKey(PipelineTargetTableEntity pipelineTargetTableEntity) {
        return getNameSpace() + pipelineTargetTableEntity.getId();
    }

    /**
     * Returns true unconditionally; the two-argument put does the write inside a new DML action.
     */
    @Override
    public boolean doPut(final PipelineTargetTableEntity entity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            put(entity, daoContext);
            return null;
        });
        return true;
    }

    public boolean put(PipelineTargetTableEntity entity, DAOContext daoContext) {
        daoContext.getDAO(FineDPPipelinePersistDAO.class)
                .saveOrUpdate(entity, entity.getId(), getNameSpace(), PipelineTargetTableEntity.class);
        return true;
    }

    /**
     * Returns true unconditionally; the id and this class's namespace are handed to the persist
     * DAO's remove.
     */
    public boolean doRemove(final String id) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(FineDPPipelinePersistDAO.class).remove(id, getNameSpace());
            return null;
        });
        return true;
    }

    @Override
    public PipelineTargetTableEntity get(final String id) {

        return DPConfigAccessAdaptor.runQueryAction(daoContext -> get(id, daoContext));
    }

    public PipelineTargetTableEntity get(final String id, DAOContext daoContext) {

        FineDPPipelinePersistEntity entity = daoContext.getDAO(FineDPPipelinePersistDAO.class).get(id, getNameSpace());

        // If no row is stored this returns null; otherwise the stored JSON string is parsed back
        // into the entity.
        if (entity != null) {
            return JsonUtil.parseToObject(entity.getValue(), PipelineTargetTableEntity.class);
        }
        return null;
    }

    public List<PipelineTargetTableEntity> getAll() {

        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace()));
        // Null rows from the persist DAO are dropped before parsing, because calling getValue on
        // them would fail.
        return entities.stream()
                .filter(Objects::nonNull)
                .map(e -> JsonUtil.parseToObject(e.getValue(), PipelineTargetTableEntity.class))
                .collect(Collectors.toList());
    }

    public List<PipelineTargetTableEntity> getAll(final String pipelineTaskId) {

        // The task id is passed to the persist DAO's getAll along with the namespace; parsing
        // matches the no-argument getAll.
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace(), pipelineTaskId));
        return entities.stream().filter(Objects::nonNull).map(e -> JsonUtil.parseToObject(e.getValue(),
                PipelineTargetTableEntity.class)).collect(Collectors.toList());
    }

    /**
     * Same result as getAll(String), but it runs in the caller's context instead of a new query
     * action.
     */
    public List<PipelineTargetTableEntity> getTablesByTaskId(final String taskId, DAOContext daoContext) {

        List<FineDPPipelinePersistEntity> entities = daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace(), taskId);
        return entities
                .stream()
                .filter(Objects::nonNull)
                .map(e -> JsonUtil.parseToObject(e.getValue(), PipelineTargetTableEntity.class))
                .collect(Collectors.toList());
    }

    /**
     * Calls the inherited single-argument put, not the two-argument put declared here; returns
     * true unconditionally.
     */
    @Override
    public boolean update(PipelineTargetTableEntity entity) {
        put(entity);
        return true;
    }

    public boolean update(PipelineTargetTableEntity entity, DAOContext daoContext) {

        put(entity, daoContext);
        return true;
    }

    /**
     * Deletes, in one remove call, every row in this namespace whose "key" is in the given set;
     * the ids are first copied into a new HashSet. A failure is logged together with the id set
     * and rethrown unchanged.
     */
    public static void deleteByTargetTableEntityIds(Set<String> targetTableEntityIds, DAOContext daoContext) {

        try {

            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            pipelinePersistDAO.remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", NAMESPACE))
                    .addRestriction(RestrictionFactory.in("key", new HashSet<>(targetTableEntityIds))));
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("delete pipeline target table entities error: %s", targetTableEntityIds.toString()), e);
            ExceptionUtils.rethrow(e);
        }
    }
}

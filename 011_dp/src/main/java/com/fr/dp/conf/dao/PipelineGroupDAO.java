/*
 * Stores pipeline groups as JSON values in the shared persist table under the namespace
 * "PipelineGroup", keyed by group id. doPut and the single-argument get wrap their DAOContext
 * overloads in an action, so both paths run the same code. Lookups by task and bulk deletes by id
 * run only on a context the caller supplies. Each stored value is parsed back with JsonUtil into a
 * PipelineGroupEntity.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineGroupEntity;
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

/**
 * 管道组配置dao
 */
@Repository
public class PipelineGroupDAO implements FineDAO<PipelineGroupEntity> {
    /**
     * This is the namespace value that deleteByGroupEntityIds filters on, so only group rows are
     * touched there.
     */
    public static final String NAMESPACE = "PipelineGroup";

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(PipelineGroupEntity pipelineGroupEntity) {
        // The namespace is joined directly to the id; for example, id "g1" gives the lock key
        // "PipelineGroupg1".
        return getNameSpace() + pipelineGroupEntity.getId();
    }

    @Override
    public boolean doPut(PipelineGroupEntity pipelineGroupEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            // The write is delegated to the context-taking put, so standalone and caller-driven
            // saves store rows the same way.
            this.put(pipelineGroupEntity, daoContext);
            return null;
        });
        return true;
    }

    /**
     * This saves on the caller's context without opening an action, so the caller decides when the
     * work runs.
     */
    public boolean put(PipelineGroupEntity pipelineGroupEntity, DAOContext daoContext) {
        daoContext.getDAO(FineDPPipelinePersistDAO.class).saveOrUpdate(pipelineGroupEntity, pipelineGroupEntity.getId(), getNameSpace(), PipelineGroupEntity.class);
        return true;
    }

    public boolean doRemove(String id) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(FineDPPipelinePersistDAO.class).remove(id, getNameSpace());
            return null;
        });
        return true;
    }

    @Override
    public PipelineGroupEntity get(String id) {
        // get opens a query action and reuses the overload below, which yields null when no row
        // exists.
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> get(id, daoContext));
    }

    public PipelineGroupEntity get(String id, DAOContext daoContext) {
        FineDPPipelinePersistEntity entity = daoContext.getDAO(FineDPPipelinePersistDAO.class).get(id, getNameSpace());
        if (entity != null) {
            return JsonUtil.parseToObject(entity.getValue(), PipelineGroupEntity.class);
        }
        return null;
    }

    public List<PipelineGroupEntity> getAllByTaskId(String taskId, DAOContext daoContext) {
        // The persist DAO's two-argument getAll narrows the namespace's rows to the given task id.
        // Null rows are dropped before each JSON value is parsed.
        List<FineDPPipelinePersistEntity> entities = daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace(), taskId);
        return entities.stream().filter(Objects::nonNull).map(e -> JsonUtil.parseToObject(e.getValue(), PipelineGroupEntity.class)).collect(Collectors.toList());
    }

    public List<PipelineGroupEntity> getAll() {
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace()));
        // Reads every group in the namespace inside a fresh query action, dropping null rows
        // before parsing.
        return entities.stream().filter(Objects::nonNull).map(e -> JsonUtil.parseToObject(e.getValue(), PipelineGroupEntity.class)).collect(Collectors.toList());
    }

    public static void deleteByGroupEntityIds(Set<String> ids, DAOContext context) {
        try {
            FineDPPipelinePersistDAO dao = context.getDAO(FineDPPipelinePersistDAO.class);
            // The namespace restriction keeps rows of other namespaces that share a key from being
            // deleted. The ids are copied into a new HashSet before building the "in" restriction.
            dao.remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("namespace", NAMESPACE))
                    .addRestriction(RestrictionFactory.in("key", new HashSet<>(ids))));
        } catch (Exception ex) {
            // The failing id set is written to the log, then the original exception is rethrown to
            // the caller.
            DPLogger.getLogger().error(String.format("delete pipeline target table entities error: %s", ids.toString()), ex);
            ExceptionUtils.rethrow(ex);
        }
    }
}

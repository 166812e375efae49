/*
 * Persists pipeline task entities as JSON in the shared pipeline persist store, under the
 * namespace "PipelineTaskV2" and keyed by entity id. Each method fetches FineDPPipelinePersistDAO
 * from a DAOContext, which DPConfigAccessAdaptor opens unless the caller passes one in. Stored
 * values are parsed back with JsonUtil. Single lookups return null when nothing is stored, and
 * list lookups drop null rows before parsing.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.db.dao.DAOContext;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class PipelineTaskDAO implements FineDAO<PipelineTaskEntity> {

    public static final String NAMESPACE = "PipelineTaskV2";

    public String getNameSpace() {
        return NAMESPACE;
    }

    /**
     * Namespace joined to the id with no separator; for example, id "p7" gives "PipelineTaskV2p7".
     */
    @Override
    public String getLockKey(PipelineTaskEntity pipelineTaskEntity) {
        return getNameSpace() + pipelineTaskEntity.getId();
    }

    /**
     * The write goes through saveOrUpdate with the id as key and PipelineTaskEntity.class as the
     * type; returns true unconditionally.
     */
    @Override
    public boolean doPut(final PipelineTaskEntity entity) {

        DPConfigAccessAdaptor.runDMLAction(daoContext -> {

            FineDPPipelinePersistDAO pipelineTaskDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            pipelineTaskDAO.saveOrUpdate(entity, entity.getId(), getNameSpace(), PipelineTaskEntity.class);
            return null;
        });
        return true;
    }

    /**
     * Returns true unconditionally; the id and this namespace are passed to the persist DAO's
     * remove.
     */
    public boolean doRemove(final String id) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {

            FineDPPipelinePersistDAO pipelineTaskDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            pipelineTaskDAO.remove(id, getNameSpace());
            return null;
        });
        return true;
    }

    /**
     * Only the row fetch runs inside the query action; JSON parsing happens after the action
     * returns.
     */
    @Override
    public PipelineTaskEntity get(final String id) {

        FineDPPipelinePersistEntity entity = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            FineDPPipelinePersistDAO pipelineTaskDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            return pipelineTaskDAO.get(id, getNameSpace());
        });

        if (entity != null) {
            return JsonUtil.parseToObject(entity.getValue(), PipelineTaskEntity.class);
        }
        return null;
    }

    /**
     * Variant for a caller that already holds a context, so the read shares that context instead
     * of opening a new query action.
     */
    public PipelineTaskEntity get(final String id, DAOContext daoContext) {

        FineDPPipelinePersistDAO pipelineTaskDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
        FineDPPipelinePersistEntity entity = pipelineTaskDAO.get(id, getNameSpace());

        if (entity != null) {
            return JsonUtil.parseToObject(entity.getValue(), PipelineTaskEntity.class);
        }
        return null;
    }

    /**
     * Fetches the rows for all ids in one persist-DAO call within this namespace, then parses each
     * non-null row in the order the persist DAO returns them.
     */
    public List<PipelineTaskEntity> getEntities(final Set<String> ids) {

        List<FineDPPipelinePersistEntity> entity = DPConfigAccessAdaptor.runQueryAction(daoContext -> {

            FineDPPipelinePersistDAO persistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            return persistDAO.getEntities(ids, getNameSpace());
        });
        return entity.stream()
                .filter(Objects::nonNull)
                .map(r -> JsonUtil.parseToObject(r.getValue(), PipelineTaskEntity.class))
                .collect(Collectors.toList());
    }

    /**
     * Loads every row in the namespace in one query action, then skips nulls and parses the rest.
     */
    public List<PipelineTaskEntity> getAll() {

        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace()));
        return entities.stream()
                .filter(Objects::nonNull)
                .map(e -> JsonUtil.parseToObject(e.getValue(), PipelineTaskEntity.class))
                .collect(Collectors.toList());
    }

    /**
     * Delegates to the inherited single-argument put, which this class does not declare; returns
     * true unconditionally.
     */
    @Override
    public boolean update(PipelineTaskEntity entity) {
        put(entity);
        return true;
    }
}

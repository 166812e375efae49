/*
 * Stores pipeline configurations as JSON values in the shared persist table, keyed by pipeline id
 * under the namespace "PipelineConfigV1". Writes run through DPConfigAccessAdaptor.runDMLAction
 * and reads through runQueryAction. Each stored value is parsed back with JsonUtil into a
 * PipelineConfigEntity. update simply reuses put, which this class inherits from FineDAO.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineConfigEntity;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.db.dao.DAOContext;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 管道dao
 */
@Repository
public class PipelineConfigDAO implements FineDAO<PipelineConfigEntity> {
    /**
     * The namespace keeps these rows apart from other entity kinds in the same persist table, such
     * as the "PipelineGroup" rows.
     */
    public static final String NAMESPACE = "PipelineConfigV1";

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(PipelineConfigEntity pipelineConfigEntity) {
        // The namespace and id are joined without a separator; for example, id "p1" gives the key
        // "PipelineConfigV1p1".
        return getNameSpace() + pipelineConfigEntity.getId();
    }

    @Override
    public boolean doPut(PipelineConfigEntity pipelineConfigEntity) {
        // The lambda returns null only because the action interface expects a return value;
        // saveOrUpdate inserts the row or replaces it under the same id and namespace.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(FineDPPipelinePersistDAO.class)
                    .saveOrUpdate(pipelineConfigEntity, pipelineConfigEntity.getId(), getNameSpace(), PipelineConfigEntity.class);
            return null;
        });
        // True is returned once the action has run; this method reports no other outcome.
        return true;
    }

    public boolean doRemove(String pipelineId) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(FineDPPipelinePersistDAO.class).remove(pipelineId, getNameSpace());
            return null;
        });
        return true;
    }

    @Override
    public PipelineConfigEntity get(String pipelineId) {
        // This call opens its own query action; a missing row yields null instead of an exception.
        FineDPPipelinePersistEntity entity = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(FineDPPipelinePersistDAO.class).get(pipelineId, getNameSpace()));
        if (entity != null) {
            return JsonUtil.parseToObject(entity.getValue(), PipelineConfigEntity.class);
        }
        return null;
    }

    /**
     * This overload runs on the caller's DAOContext instead of opening a new action, so it can be
     * combined with other steps the caller runs in that context.
     */
    public PipelineConfigEntity get(String pipelineId, DAOContext daoContext) {
        FineDPPipelinePersistEntity entity = daoContext.getDAO(FineDPPipelinePersistDAO.class).get(pipelineId, getNameSpace());
        if (entity != null) {
            return JsonUtil.parseToObject(entity.getValue(), PipelineConfigEntity.class);
        }
        return null;
    }

    public List<PipelineConfigEntity> getAll() {
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace()));
        // Null rows are dropped before parsing; every remaining row's JSON value becomes one
        // entity, keeping the order the persist DAO returned.
        return entities.stream().filter(Objects::nonNull).map(e -> JsonUtil.parseToObject(e.getValue(), PipelineConfigEntity.class)).collect(Collectors.toList());
    }

    @Override
    public boolean update(PipelineConfigEntity data) {
        // Updating is the same operation as putting: the whole entity is saved again under its id.
        this.put(data);
        return true;
    }
}

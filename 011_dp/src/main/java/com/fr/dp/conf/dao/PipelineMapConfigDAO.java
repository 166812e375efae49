/*
 * Stores and loads pipeline map config entities as rows of the shared pipeline persist table, each
 * keyed by the entity id within the "PipelineMapConfig" namespace and holding the entity as a
 * value string. Methods without a DAOContext open a DPConfigAccessAdaptor DML or query action and
 * hand its context to the matching overload. Callers already inside an action can call the context
 * overloads directly so several writes share one context. Reads parse each stored value back into
 * an entity with JsonUtil, and the static bulk delete removes a whole set of keys with one query.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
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
public class PipelineMapConfigDAO implements FineDAO<PipelineMapConfigEntity> {

    public static final String NAMESPACE = "PipelineMapConfig";


    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(PipelineMapConfigEntity mapConfig) {
        return getNameSpace() + mapConfig.getId();
    }

    @Override
    public boolean doPut(PipelineMapConfigEntity entity) {
        // The put runs with the context the adaptor supplies; true is returned whenever
        // runDMLAction returns normally.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            put(entity, daoContext);
            return null;
        });
        return true;
    }

    public boolean put(PipelineMapConfigEntity entity, DAOContext daoContext) {
        FineDPPipelinePersistDAO persistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
        // The id is the row key and the namespace scopes it, so putting two entities with the same
        // id targets the same key.
        persistDAO.saveOrUpdate(entity, entity.getId(), getNameSpace(), PipelineMapConfigEntity.class);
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
    public PipelineMapConfigEntity get(String id) {
        // Opens a query action and reuses the context overload, so both read paths parse the same
        // way.
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> get(id, daoContext));
    }

    public PipelineMapConfigEntity get(String id, DAOContext daoContext) {
        FineDPPipelinePersistEntity persistEntity = daoContext.getDAO(FineDPPipelinePersistDAO.class).get(id, getNameSpace());

        // A missing row yields null instead of a parse call, so callers must check for null.
        return persistEntity != null ? JsonUtil.parseToObject(persistEntity.getValue(), PipelineMapConfigEntity.class) : null;
    }

    public List<PipelineMapConfigEntity> getAllByTaskId(String task, DAOContext daoContext){
        FineDPPipelinePersistDAO persistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
        // The task value is passed as an extra filter next to the namespace; null rows are dropped
        // before parsing so the mapping never dereferences null.
        List<FineDPPipelinePersistEntity> entities = persistDAO.getAll(getNameSpace(), task);
        return entities.stream()
                .filter(Objects::nonNull)
                .map(persistEntity -> JsonUtil.parseToObject(persistEntity.getValue(), PipelineMapConfigEntity.class))
                .collect(Collectors.toList());
    }

    public List<PipelineMapConfigEntity> getAll(){
        // Same filtering and parsing as getAllByTaskId, but over the whole namespace and inside
        // its own query action.
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace()));
        return entities.stream()
                .filter(Objects::nonNull)
                .map(persistEntity -> JsonUtil.parseToObject(persistEntity.getValue(), PipelineMapConfigEntity.class))
                .collect(Collectors.toList());
    }

    /**
     * Static, so it reads the NAMESPACE constant instead of getNameSpace(); the ids are copied
     * into a new HashSet that feeds the "in" restriction on the key column.
     */
    public static void deleteByMapConfigEntityIds(Set<String> mapConfigEntityIds, DAOContext daoContext){
        try{
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            pipelinePersistDAO.remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", NAMESPACE))
                    .addRestriction(RestrictionFactory.in("key", new HashSet<>(mapConfigEntityIds)))
            );
        }catch (Exception e){
            // Logs the ids that failed, then rethrows the same exception through
            // ExceptionUtils.rethrow so the enclosing action still sees the failure.
            DPLogger.getLogger().error(String.format("delete pipeline target table entities error: %s", mapConfigEntityIds.toString()), e);
            ExceptionUtils.rethrow(e);
        }
    }
}

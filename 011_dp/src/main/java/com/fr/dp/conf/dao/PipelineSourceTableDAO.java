/*
 * Persists pipeline source table entities as rows of the shared pipeline persist table, keyed by
 * entity id within the "PipelineSourceTableV1" namespace, with each entity stored as a value
 * string. Instance methods without a DAOContext wrap their work in a DPConfigAccessAdaptor DML or
 * query action and usually delegate to an overload that takes a context. Callers already inside an
 * action use those overloads to keep their writes together. Reads drop null rows and parse each
 * value back with JsonUtil. The class also offers batch saving, update aliases for put, and a
 * static delete that removes a set of keys in one query.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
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
public class PipelineSourceTableDAO implements FineDAO<PipelineSourceTableEntity> {

    public static final String NAMESPACE = "PipelineSourceTableV1";

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(PipelineSourceTableEntity sourceTableEntity) {
        return getNameSpace() + sourceTableEntity.getId();
    }

    @Override
    public boolean doPut(PipelineSourceTableEntity entity) {
        // The put runs with the adaptor's context; true comes back whenever runDMLAction returns
        // normally.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            put(entity, daoContext);
            return null;
        });
        return true;
    }

    public boolean put(PipelineSourceTableEntity entity, DAOContext daoContext) {
        FineDPPipelinePersistDAO persistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
        // The id is the row key within this namespace, so saving two entities with the same id
        // targets one key.
        persistDAO.saveOrUpdate(entity, entity.getId(), getNameSpace(), PipelineSourceTableEntity.class);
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
    public PipelineSourceTableEntity get(String id) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> get(id, daoContext));
    }

    public PipelineSourceTableEntity get(String id, DAOContext daoContext) {
        FineDPPipelinePersistEntity persistEntity = daoContext.getDAO(FineDPPipelinePersistDAO.class).get(id, getNameSpace());
        // No row for the id yields null without parsing.
        return persistEntity != null ? JsonUtil.parseToObject(persistEntity.getValue(), PipelineSourceTableEntity.class) : null;
    }

    /**
     * Uses the caller's context; getAll(String) issues the same namespace-and-task query but opens
     * its own query action.
     */
    public List<PipelineSourceTableEntity> getTablesByTaskId(String sourceTask, DAOContext daoContext){
        List<FineDPPipelinePersistEntity> entities = daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace(), sourceTask);
        return entities.stream()
                .filter(Objects::nonNull)
                .map(persistEntity -> JsonUtil.parseToObject(persistEntity.getValue(), PipelineSourceTableEntity.class))
                .collect(Collectors.toList());
    }

    public List<PipelineSourceTableEntity> getAll(){
        // Every row in the namespace is read in one query action, null rows are skipped and the
        // rest are parsed.
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace()));
        return entities.stream()
                .filter(Objects::nonNull)
                .map(persistEntity -> JsonUtil.parseToObject(persistEntity.getValue(), PipelineSourceTableEntity.class))
                .collect(Collectors.toList());
    }

    public List<PipelineSourceTableEntity> getAll(String pipelineTaskId) {
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace(), pipelineTaskId));
        return entities.stream()
                .filter(Objects::nonNull)
                .map(persistEntity -> JsonUtil.parseToObject(persistEntity.getValue(), PipelineSourceTableEntity.class))
                .collect(Collectors.toList());
    }

    /**
     * Saves every entity in list order through one persist DAO inside a single DML action, each
     * keyed by its own id; an empty list saves nothing.
     */
    public void updateBatch(List<PipelineSourceTableEntity> entities) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO persistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);

            for(PipelineSourceTableEntity entity : entities){
                persistDAO.saveOrUpdate(entity, entity.getId(), getNameSpace(), PipelineSourceTableEntity.class);
            }
            return null;
        });
    }

    @Override
    public boolean update(PipelineSourceTableEntity entity) {
        put(entity);
        return true;
    }

    public boolean update(PipelineSourceTableEntity entity, DAOContext daoContext) {
        // Identical to put with the same context, so update and put write the same row.
        return put(entity, daoContext);
    }

    /**
     * Static, so it uses the NAMESPACE constant; the ids are copied into a new HashSet for the
     * "in" restriction on the key column.
     */
    public static void deleteBySourceTableEntityIds(Set<String> sourceTableEntityIds, DAOContext daoContext){
        try{
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            pipelinePersistDAO.remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", NAMESPACE))
                    .addRestriction(RestrictionFactory.in("key", new HashSet<>(sourceTableEntityIds)))
            );
        }catch (Exception e){
            // Logs the ids, then rethrows the original exception through ExceptionUtils.rethrow so
            // the enclosing action fails too.
            DPLogger.getLogger().error(String.format("delete pipeline source table entities error: %s", sourceTableEntityIds.toString()), e);
            ExceptionUtils.rethrow(e);
        }
    }
}

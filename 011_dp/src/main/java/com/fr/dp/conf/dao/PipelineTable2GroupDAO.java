/*
 * Persists pipeline table-to-group entities in the shared pipeline persist table, keyed by entity
 * id within the "PipelineTable2Group" namespace, with each entity held as a value string. Methods
 * without a DAOContext wrap their work in a DPConfigAccessAdaptor DML or query action and pass its
 * context to the matching overload. Callers already inside an action can use those overloads
 * directly. Every read skips null rows and parses the stored values with JsonUtil, and the static
 * bulk delete removes a set of keys in one query scoped to this namespace.
 */
package com.fr.dp.conf.dao;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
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
public class PipelineTable2GroupDAO implements FineDAO<PipelineTable2GroupEntity> {

    public static final String NAMESPACE = "PipelineTable2Group";

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(PipelineTable2GroupEntity pipelineTable2GroupEntity) {
        return getNameSpace() + pipelineTable2GroupEntity.getId();
    }

    @Override
    public boolean doPut(PipelineTable2GroupEntity entity) {
        // True is returned whenever runDMLAction returns normally; the write itself happens in put
        // with the supplied context.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            put(entity, daoContext);
            return null;
        });
        return true;
    }

    public boolean put(PipelineTable2GroupEntity entity, DAOContext daoContext) {
        FineDPPipelinePersistDAO persistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
        // The id becomes the key within this namespace, so a later put with the same id writes to
        // the same key.
        persistDAO.saveOrUpdate(entity, entity.getId(), getNameSpace(), PipelineTable2GroupEntity.class);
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
    public PipelineTable2GroupEntity get(String id) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> get(id, daoContext));
    }

    public PipelineTable2GroupEntity get(String id, DAOContext daoContext) {
        FineDPPipelinePersistEntity persistEntity = daoContext.getDAO(FineDPPipelinePersistDAO.class).get(id, getNameSpace());

        // A missing row gives null instead of a parse, so callers must handle null.
        return persistEntity != null ? JsonUtil.parseToObject(persistEntity.getValue(), PipelineTable2GroupEntity.class) : null;
    }

    public List<PipelineTable2GroupEntity> getAllByTaskId(String task, DAOContext daoContext){
        // The task is passed as an extra filter next to the namespace; null rows are removed
        // before parsing so the mapping never sees null.
        List<FineDPPipelinePersistEntity> entities = daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace(), task);
        return entities.stream()
                .filter(Objects::nonNull)
                .map(persistEntity -> JsonUtil.parseToObject(persistEntity.getValue(), PipelineTable2GroupEntity.class))
                .collect(Collectors.toList());
    }

    public List<PipelineTable2GroupEntity> getAll(){
        // Reads the whole namespace inside its own query action, then filters and parses the rows
        // as getAllByTaskId does.
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(FineDPPipelinePersistDAO.class).getAll(getNameSpace()));
        return entities.stream()
                .filter(Objects::nonNull)
                .map(persistEntity -> JsonUtil.parseToObject(persistEntity.getValue(), PipelineTable2GroupEntity.class))
                .collect(Collectors.toList());
    }

    /**
     * Static, so it reads NAMESPACE directly; the id set is copied into a new HashSet that feeds
     * the "in" restriction on the key column.
     */
    public static void deleteByTable2GroupEntityIds(Set<String> table2GroupEntityIds, DAOContext daoContext){
        try{
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            pipelinePersistDAO.remove(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("namespace", NAMESPACE))
                    .addRestriction(RestrictionFactory.in("key", new HashSet<>(table2GroupEntityIds)))
            );
        }catch (Exception e){
            // Logs the failing ids, then rethrows the same exception through
            // ExceptionUtils.rethrow so the caller's action is not left believing the delete
            // succeeded.
            DPLogger.getLogger().error(String.format("delete pipeline target table entities error: %s", table2GroupEntityIds.toString()), e);
            ExceptionUtils.rethrow(e);
        }
    }

}

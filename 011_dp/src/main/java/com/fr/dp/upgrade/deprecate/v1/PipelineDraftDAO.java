/*
 * Stores draft pipeline entities as parsed values in the shared persist table under the fixed
 * "PipelineDraft" namespace. Writes and deletes run inside DPConfigAccessAdaptor.runDMLAction, and
 * reads run inside runQueryAction. Each action obtains a FineDPPipelinePersistDAO from the DAO
 * context it is given. Reads turn the stored value back into PipelineDraftEntity with JsonUtil.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.dp.conf.dao.persist.FineDPPipelinePersistDAO;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Repository
@Deprecated
public class PipelineDraftDAO implements FineDAO<PipelineDraftEntity> {
    /**
     * PipelineDraftWholeDAO also uses this namespace, so draft rows written by either class are
     * visible to both.
     */
    public static final String NAMESPACE = "PipelineDraft";

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(PipelineDraftEntity pipelineDraftEntity) {
        // The lock key is the namespace joined directly to the id. For example, id "42" gives
        // "PipelineDraft42".
        return getNameSpace() + pipelineDraftEntity.getId();
    }

    @Override
    public boolean doPut(final PipelineDraftEntity entity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            pipelinePersistDAO.saveOrUpdate(entity, entity.getId(), getNameSpace(), PipelineDraftEntity.class);
            return null;
        });
        // Returns true in every case; the action's result is not inspected.
        return true;
    }

    public boolean doRemove(final String id) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            pipelinePersistDAO.remove(id, getNameSpace());
            return null;
        });
        return true;
    }

    @Override
    public PipelineDraftEntity get(final String id) {
        FineDPPipelinePersistEntity entity = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            return pipelinePersistDAO.get(id, getNameSpace());
        });
        // A missing row gives null rather than an exception.
        if (entity != null) {
            return JsonUtil.parseToObject(entity.getValue(), PipelineDraftEntity.class);
        }
        return null;
    }

    public List<PipelineDraftEntity> getAll() {
        List<FineDPPipelinePersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            FineDPPipelinePersistDAO pipelinePersistDAO = daoContext.getDAO(FineDPPipelinePersistDAO.class);
            return pipelinePersistDAO.getAll(getNameSpace());
        });
        // Null rows are dropped before parsing. Each remaining value is parsed on its own into a
        // new list.
        return entities
                .stream()
                .filter(Objects::nonNull)
                .map(e -> JsonUtil.parseToObject(e.getValue(), PipelineDraftEntity.class))
                .collect(Collectors.toList());
    }

    @Override
    public boolean update(PipelineDraftEntity pipelineDraftEntity) {
        // put is inherited through FineDAO. This method returns true whatever put does.
        put(pipelineDraftEntity);
        return true;
    }
}

/*
 * Persists version information as one record under the fixed namespace NAMESPACE and the fixed key
 * ID, through PersistDAO. Writes and removals run inside runDMLAction and reads inside
 * runQueryAction, each taking its PersistDAO from the supplied context. The id argument is never
 * used, so put, remove and get all address the same stored entry, and every entity maps to one
 * lock key.
 */
package com.fr.dp.config.domain.repositories.dao;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.entities.VersionEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 版本存储
 *
 */
@Repository
public class VersionDAO implements FineDAO<VersionEntity> {
    public static final String NAMESPACE = "DPFineDBVersionStore";
    public static final String ID = "version";


    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(VersionEntity versionEntity) {
        return getNameSpace();
    }

    @Override
    public boolean doPut(VersionEntity entity) {
        // saveOrUpdate receives the fixed ID rather than anything from the entity, so each put
        // targets the same key; the method returns true whenever the action completes without
        // throwing.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            PersistDAO persistDAO = daoContext.getDAO(PersistDAO.class);
            persistDAO.saveOrUpdate(entity, ID, getNameSpace(), VersionEntity.class);
            return null;
        });
        return true;
    }

    @Override
    public boolean doRemove(String id) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            PersistDAO persistDAO = daoContext.getDAO(PersistDAO.class);
            persistDAO.remove(ID, getNameSpace());
            return null;
        });
        return true;
    }

    @Override
    public VersionEntity get(String id) {
        // A missing record yields null; a present one has its stored value parsed back into a
        // VersionEntity.
        PersistEntity entity = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PersistDAO persistDAO = daoContext.getDAO(PersistDAO.class);
            return persistDAO.get(ID, getNameSpace());
        });
        if (entity != null){
            return JsonUtil.parseToObject(entity.getValue(), VersionEntity.class);
        }
        return null;
    }

    @Override
    public List<VersionEntity> getAll() {
        List<PersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PersistDAO persistDAO = daoContext.getDAO(PersistDAO.class);
            return persistDAO.getAll(getNameSpace());
        });
        // Reads every record in the namespace, not only the ID key, and skips null records before
        // parsing each value.
        return entities.stream()
                .filter(Objects::nonNull)
                .map(e -> JsonUtil.<VersionEntity>parseToObject(e.getValue(), VersionEntity.class))
                .collect(Collectors.toList());
    }
}

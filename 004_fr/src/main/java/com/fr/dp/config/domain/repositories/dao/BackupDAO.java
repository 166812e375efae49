/*
 * Keeps one backup record under the key backup in the DPFineBackupStore namespace, reading and
 * writing it through PersistDAO via DPConfigAccessAdaptor. get creates the record on first access,
 * so callers receive an entity instead of null. put overwrites the record through
 * PersistDAO.update.
 */
package com.fr.dp.config.domain.repositories.dao;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

import java.util.UUID;

@Repository
public class BackupDAO {

    public static final String NAMESPACE = "DPFineBackupStore";
    public static final String ID = "backup";

    public boolean put(PersistEntity entity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(PersistDAO.class).update(entity);
            return null;
        });
        // Returns true once update completes; failures arrive as a FineDPException from the
        // adaptor instead.
        return true;
    }

    public PersistEntity get() {
        PersistEntity persistEntity = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(PersistDAO.class).get(ID, NAMESPACE));
        return persistEntity == null ? init() : persistEntity;
    }

    private PersistEntity init() {
        // The key is JSON-encoded here because PersistDAO.get encodes the raw ID the same way when
        // it searches. The value starts as the text false.
        PersistEntity persistEntity = new PersistEntity(
                UUID.randomUUID().toString(),
                JsonUtil.toJsonString(ID),
                "false",
                String.class,
                String.class,
                NAMESPACE,
                System.currentTimeMillis());
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(PersistDAO.class).add(persistEntity);
            return null;
        });
        return persistEntity;
    }
}

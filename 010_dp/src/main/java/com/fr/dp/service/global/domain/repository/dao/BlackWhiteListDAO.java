/*
 * Persists the black and white list setting as one PersistDAO record under the fixed ID in the
 * BlackWhiteList namespace. Writes and removals go through DPConfigAccessAdaptor.runDMLAction and
 * reads through runQueryAction; each gets PersistDAO from the supplied db handle. doRemove and get
 * ignore their id argument, so every call touches that same record. Reads parse the stored value
 * from JSON into BlackWhiteListDO.
 */
package com.fr.dp.service.global.domain.repository.dao;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.dp.service.global.domain.dataobject.BlackWhiteListDO;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Repository
public class BlackWhiteListDAO implements FineDAO<BlackWhiteListDO> {

    public static final String NAMESPACE = "BlackWhiteList";

    public static final String ID = "blackWhiteList";

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(BlackWhiteListDO dataObject) {
        return getNameSpace();
    }

    @Override
    public boolean doPut(BlackWhiteListDO blackWhiteListDO) {
        DPConfigAccessAdaptor.runDMLAction(db -> {
            db.getDAO(PersistDAO.class).saveOrUpdate(blackWhiteListDO, ID, getNameSpace(), BlackWhiteListDO.class);
            return null;
        });
        return true;
    }

    public boolean doRemove(String s) {
        DPConfigAccessAdaptor.runDMLAction(db -> {
            db.getDAO(PersistDAO.class).remove(ID, getNameSpace());
            return null;
        });
        return true;
    }

    @Override
    public BlackWhiteListDO get(String s) {
        PersistEntity persistDO = DPConfigAccessAdaptor.runQueryAction(db -> {
            PersistDAO persistDAO = db.getDAO(PersistDAO.class);
            return persistDAO.get(ID, getNameSpace());
        });
        // Returns null when no record has been stored yet; BlackWhiteListDTO.of turns that null
        // into the default list.
        if (persistDO != null) {
            return JsonUtil.parseToObject(persistDO.getValue(), BlackWhiteListDO.class);
        }
        return null;
    }

    public List<BlackWhiteListDO> getAll() {
        List<PersistEntity> persistDOs = DPConfigAccessAdaptor.runQueryAction(db -> {
            PersistDAO persistDAO = db.getDAO(PersistDAO.class);
            return persistDAO.getAll(getNameSpace());
        });
        // Null entities are dropped before parsing, so the result holds one object per non-null
        // stored record.
        return persistDOs.stream().filter(Objects::nonNull)
                .map(p -> JsonUtil.parseToObject(p.getValue(), BlackWhiteListDO.class))
                .collect(Collectors.toList());
    }
}

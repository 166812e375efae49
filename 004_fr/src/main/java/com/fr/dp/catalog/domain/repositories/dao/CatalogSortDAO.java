/*
 * Stores one SortDO per user in a generic key-value persistence layer under the
 * DPCatalogSortEntity namespace, keyed by user id. Writes and removals run as DML actions through
 * DPConfigAccessAdaptor, and reads run as query actions. Stored values are JSON text that is
 * parsed back into SortDO on every read.
 */
package com.fr.dp.catalog.domain.repositories.dao;

import com.fr.dp.catalog.domain.dataobject.SortDO;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Repository
public class CatalogSortDAO implements FineDAO<SortDO> {

    public static final String NAMESPACE = "DPCatalogSortEntity";

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public String getLockKey(SortDO sortDO) {
        // The namespace and user id are joined with no separator, so user "u1" gives the key
        // "DPCatalogSortEntityu1".
        return getNameSpace() + sortDO.getUserId();
    }

    @Override
    public boolean doPut(SortDO sortDO) {
        // The record is saved or updated under its user id; true is returned unconditionally once
        // runDMLAction returns.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(PersistDAO.class).saveOrUpdate(
                    sortDO, sortDO.getUserId(), getNameSpace(), SortDO.class);
            return null;
        });
        return true;
    }

    @Override
    public boolean doRemove(String id) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(PersistDAO.class).remove(id, getNameSpace());
            return null;
        });
        return true;
    }

    @Override
    public SortDO get(String id) {
        PersistEntity persistDO = DPConfigAccessAdaptor.runQueryAction(
                daoContext -> daoContext.getDAO(PersistDAO.class).get(id, getNameSpace()));
        // Returns null when no record is stored for the id.
        if (persistDO != null) {
            return JsonUtil.parseToObject(persistDO.getValue(), SortDO.class);
        }
        return null;
    }

    @Override
    public List<SortDO> getAll() {
        List<PersistEntity> persistDOs = DPConfigAccessAdaptor.runQueryAction(
                daoContext -> daoContext.getDAO(PersistDAO.class).getAll(getNameSpace()));
        // Null entries are dropped before parsing; every remaining entry is parsed from its JSON
        // value.
        return persistDOs.stream().filter(Objects::nonNull)
                .map(e -> JsonUtil.parseToObject(e.getValue(), SortDO.class))
                .collect(Collectors.toList());
    }
}

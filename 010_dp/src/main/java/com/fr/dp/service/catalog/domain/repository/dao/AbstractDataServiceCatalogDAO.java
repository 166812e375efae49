/*
 * Persists DataServiceCatalogDO records as JSON in the "DataServiceAPICatalogDO" namespace, using
 * a DataServicePersistDAO taken from each DPConfigAccessAdaptor action's daoContext. Updates go
 * through runDMLAction and lookups through runQueryAction. Keys always carry the current
 * VersionManager version as a "#version_" prefix, so every read and write is limited to the
 * current version. The visible subclass builds on get and getAll here, so changes to them affect
 * what it filters.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceCatalogDO;
import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.VersionManager;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 数据服务目录dao
 */
public class AbstractDataServiceCatalogDAO implements DataServiceCatalogDAO {

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public boolean put(DataServiceCatalogDO catalogDO) {
        // saveOrUpdate looks up the existing row by prefixed key and namespace and either
        // overwrites its JSON value or inserts a fresh row.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            DataServicePersistDAO catalogPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            catalogPersistDAO.saveOrUpdate(catalogDO, prefix(catalogDO.getId()), getNameSpace(), DataServiceCatalogDO.class);
            return null;
        });

        // The result is always true; errors from saveOrUpdate reach the caller as exceptions
        // instead.
        return true;
    }

    @Override
    public void put(List<Pair<CatalogOperation, DataServiceCatalogDO>> eventDetailDOs) {
        // One runDMLAction call wraps the whole list, so every operation uses the same daoContext.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            for (Pair<CatalogOperation, DataServiceCatalogDO> pair : eventDetailDOs) {
                DataServiceCatalogDO catalogDO = pair.getValue();
                // Creation and modification share one branch, because saveOrUpdate decides whether
                // the key is new.
                switch (pair.getKey()) {
                    case CREATE:
                    case MODIFY:
                        DataServicePersistDAO catalogPersistDAO =
                                daoContext.getDAO(DataServicePersistDAO.class);
                        catalogPersistDAO.saveOrUpdate(catalogDO, prefix(catalogDO.getId()), getNameSpace(), DataServiceCatalogDO.class);
                        break;
                    case DELETE:
                        catalogPersistDAO =
                                daoContext.getDAO(DataServicePersistDAO.class);
                        catalogPersistDAO.remove(prefix(catalogDO.getId()), getNameSpace());
                        break;
                    // A soft delete does not change the stored record here.
                    case SOFT_DELETE:
                        break;

                    // An unknown operation throws partway through the list, after earlier pairs
                    // have already been applied through the DAO.
                    default:
                        throw FineDPException.asException(NodeOperationErrorCode.UNRECOGNIZED_CATALOG_OPERATION,
                                String.format("operation: %s", pair.getKey()));
                }
            }
            return null;
        });
    }

    @Override
    public DataServiceCatalogDO get(String id) {
        DataServiceCatalogPersistEntity persistDO = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            DataServicePersistDAO catalogPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            return catalogPersistDAO.get(prefix(id), getNameSpace());
        });

        // Null covers both a missing key and a query failure that DataServicePersistDAO.get logged
        // and swallowed.
        if (persistDO != null) {
            return JsonUtil.parseToObject(persistDO.getValue(), DataServiceCatalogDO.class);
        }

        return null;
    }

    @Override
    public List<DataServiceCatalogDO> getAll() {
        List<DataServiceCatalogPersistEntity> persistDOs = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            DataServicePersistDAO catalogPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            // Matches only keys beginning with the current version prefix; records saved under
            // other versions are not returned.
            return catalogPersistDAO.getAllWithVersion(getNameSpace(), VersionManager.CURRENT_VERSION.getVersion());
        });

        // Each row's JSON value is turned back into a DataServiceCatalogDO; no matching rows gives
        // an empty list.
        return persistDOs.stream()
                .map(d -> JsonUtil.parseToObject(d.getValue(),
                        DataServiceCatalogDO.class))
                .collect(Collectors.toList());
    }

    @Override
    public boolean remove(String id) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            DataServicePersistDAO catalogPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            catalogPersistDAO.remove(prefix(id), getNameSpace());
            return null;
        });
        return true;
    }

    /**
     * Example: current version V and id "x1" give "#V_x1", the form DataServicePersistDAO's
     * version queries match by prefix.
     */
    private String prefix(String id) {
        return "#" + VersionManager.CURRENT_VERSION.getVersion() + "_" + id;
    }

}

/*
 * Stores DataServiceAppCatalogDO records as JSON in the "DataServiceAppCatalogDO" namespace
 * through DataServicePersistDAO, which each method takes from the daoContext given to a
 * DPConfigAccessAdaptor action. Writes run inside runDMLAction and reads inside runQueryAction.
 * Every key is built by prefix from the current VersionManager version. As a result, put, get and
 * remove act only on the current version's records, and getAll returns only keys that carry that
 * prefix.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.catalog.error.NodeOperationErrorCode;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceAppCatalogDO;
import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.version.VersionManager;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 数据服务应用目录dao
 */
public abstract class AbstractDataServiceAppCatalogDAO implements DataServiceAppCatalogDAO {

    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public boolean put(DataServiceAppCatalogDO catalogDO) {
        // The lambda returns null only because the action expects a result. saveOrUpdate updates
        // the row that already has this key and namespace, or inserts a new one.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            DataServicePersistDAO catalogPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            catalogPersistDAO.saveOrUpdate(catalogDO, prefix(catalogDO.getId()), getNameSpace(), DataServiceAppCatalogDO.class);
            return null;
        });

        // Returns true whatever happens; a failed write shows up as the FineDPException thrown by
        // saveOrUpdate, not as false.
        return true;
    }

    @Override
    public void put(List<Pair<CatalogOperation, DataServiceAppCatalogDO>> eventDetailDOs) {
        // All pairs are applied inside a single runDMLAction call and so share one daoContext,
        // while the single-record methods each open their own.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            for (Pair<CatalogOperation, DataServiceAppCatalogDO> pair : eventDetailDOs) {
                DataServiceAppCatalogDO catalogDO = pair.getValue();
                // CREATE and MODIFY are handled the same way, because saveOrUpdate itself chooses
                // between insert and update.
                switch (pair.getKey()) {
                    case CREATE:
                    case MODIFY:

                        DataServicePersistDAO catalogPersistDAO =
                        daoContext.getDAO(DataServicePersistDAO.class);
                        catalogPersistDAO.saveOrUpdate(catalogDO, prefix(catalogDO.getId()), getNameSpace(), DataServiceAppCatalogDO.class);
                        break;
                    case DELETE:
                        catalogPersistDAO =
                        daoContext.getDAO(DataServicePersistDAO.class);
                        catalogPersistDAO.remove(prefix(catalogDO.getId()), getNameSpace());
                        break;
                    // SOFT_DELETE leaves the stored record untouched in this loop.
                    case SOFT_DELETE:

                        break;

                    // Any other operation stops the loop with UNRECOGNIZED_CATALOG_OPERATION;
                    // pairs earlier in the list have already been passed to the DAO.
                    default:
                        throw FineDPException.asException(NodeOperationErrorCode.UNRECOGNIZED_CATALOG_OPERATION,
                                String.format("operation: %s", pair.getKey()));
                }
            }
            return null;
        });

    }

    @Override
    public DataServiceAppCatalogDO get(String id) {
        DataServiceCatalogPersistEntity persistDO = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            DataServicePersistDAO catalogPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            return catalogPersistDAO.get(prefix(id), getNameSpace());
        });

        // A null entity means either that no row exists for this key in the current version, or
        // that DataServicePersistDAO.get logged a query error and returned null; both cases return
        // null.
        if (persistDO != null) {
            return JsonUtil.parseToObject(persistDO.getValue(), DataServiceAppCatalogDO.class);
        }

        return null;
    }

    @Override
    public List<DataServiceAppCatalogDO> getAll() {
        List<DataServiceCatalogPersistEntity> persistDOs = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            DataServicePersistDAO catalogPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            // Only keys starting with "#" plus the current version plus "_" match, so other
            // versions' records in the same namespace are left out.
            return catalogPersistDAO.getAllWithVersion(getNameSpace(), VersionManager.CURRENT_VERSION.getVersion());
        });

        // Each stored JSON value is parsed back into an object; an empty result gives an empty
        // list.
        return persistDOs.stream()
                .map(d ->  JsonUtil.parseToObject(d.getValue(),
                        DataServiceAppCatalogDO.class))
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
     * Builds the stored key: version V and id "abc" give "#V_abc". getAllWithVersion and
     * removeByVersion find rows by matching this same shape as a prefix.
     */
    private String prefix(String id) {
        return "#" + VersionManager.CURRENT_VERSION.getVersion() + "_" + id;
    }


}

/*
 * Stores one DataServiceSortDO per user as JSON in the "DataServiceSortDO" namespace through
 * DataServicePersistDAO. Unlike the catalog DAOs, keys have no version prefix, so sort records are
 * the same across versions and are not removed by removeByVersion.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceSortDO;
import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

/**
 * 数据服务排序dao
 */
@Repository
public class DataServiceSortDAO {
    private static final String NAMESPACE = "DataServiceSortDO";

    public String getNameSpace() {
        return NAMESPACE;
    }

    public boolean put(DataServiceSortDO sortDO) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            DataServicePersistDAO sortPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            // The user id is used directly as the key, so saving again for the same user
            // overwrites that user's earlier record.
            sortPersistDAO.saveOrUpdate(sortDO, sortDO.getUserId(), getNameSpace(),DataServiceSortDO.class);
            return null;
        });

        return true;
    }

    /**
     * The id here is the user id used as the key by put; a missing row or a logged lookup error
     * returns null.
     */
    public DataServiceSortDO get(String id) {
        DataServiceCatalogPersistEntity persistDO = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            DataServicePersistDAO sortPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            return sortPersistDAO.get(id, getNameSpace());
        });

        if (persistDO != null) {
            return JsonUtil.parseToObject(persistDO.getValue(),
                    DataServiceSortDO.class);
        }

        return null;
    }

    /**
     * 删除排序
     *
     * @param id 用户ID
     * @return boolean
     */
    public boolean remove(String id) {
        // Always returns true; removal failures are thrown as CONF_REMOVE_ERROR by
        // DataServicePersistDAO.remove.
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            DataServicePersistDAO sortPersistDAO =
                    daoContext.getDAO(DataServicePersistDAO.class);
            sortPersistDAO.remove(id, getNameSpace());
            return null;
        });
        return true;
    }
}

/*
 * Read view over DataDevCatalogDAO that hides entries sitting in the recycle bin. Namespace, lock
 * keys, writes and removals are handed straight to the backing DAO. get and getAll load through it
 * and then drop any detail whose recycle-bin data RecycleBinUtil reports as in the bin.
 */
package com.fr.dp.devwork.catalog.domain.repositories.dao;

import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.devwork.catalog.domain.dataobject.DataDevDetailDO;
import com.fr.dp.recyclebin.util.RecycleBinUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

@Repository
public class DataDevVisibleCatalogDAO implements FineDAO<DataDevDetailDO> {
    /**
     * The single backing store; every method here forwards to it, so both DAOs share one namespace
     * and one set of rows.
     */
    @Autowired
    private DataDevCatalogDAO dataDevCatalogDAO;


    @Override
    public String getNameSpace() {
        return dataDevCatalogDAO.getNameSpace();
    }

    @Override
    public String getLockKey(DataDevDetailDO dataDevDetailDO) {
        return dataDevCatalogDAO.getLockKey(dataDevDetailDO);
    }

    @Override
    public boolean doPut(DataDevDetailDO dataDevDetailDO) {
        // Writes are not filtered, so a recycled entry can still be saved through this view even
        // though get hides it.
        return dataDevCatalogDAO.doPut(dataDevDetailDO);
    }

    public boolean doPut(List<Pair<CatalogOperation, DataDevDetailDO>> eventDetailDOs) {
        return dataDevCatalogDAO.doPut(eventDetailDOs);
    }

    /**
     * Removal goes straight to the backing DAO and does not look at recycle-bin state.
     */
    public boolean doRemove(String id) {
        return dataDevCatalogDAO.doRemove(id);
    }

    @Override
    public DataDevDetailDO get(String id) {
        // Loads the stored entry first and then reports recycled ones as null, so callers see them
        // as not found.
        DataDevDetailDO dataDevDetailDO = dataDevCatalogDAO.get(id);
        if (RecycleBinUtil.isInRecycleBin(dataDevDetailDO.getRecycleBinDO())) {
            // 查询出来的DO处于回收站
            return null;
        }
        return dataDevDetailDO;
    }

    public List<DataDevDetailDO> getAll() {
        // Loads every entry from the backing DAO and filters in memory.
        return filter(dataDevCatalogDAO.getAll());
    }

    /**
     * 过滤出对前端可见的数据
     *
     * @param dataDevDetailDOs 从数据库查询出的DODetail
     * @return 过滤之后对前端可见的数据
     */
    private List<DataDevDetailDO> filter(List<DataDevDetailDO> dataDevDetailDOs) {

        // Keeps list order and drops only entries whose recycle-bin data marks them as in the bin.
        return dataDevDetailDOs.stream()
                               .filter(dataDevDetailDO -> !RecycleBinUtil.isInRecycleBin(dataDevDetailDO.getRecycleBinDO()))
                               .collect(Collectors.toList());

    }

}

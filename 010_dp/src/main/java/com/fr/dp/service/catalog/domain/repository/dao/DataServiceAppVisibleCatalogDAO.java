/*
 * Hides app catalog records that RecycleBinUtil reports as in the recycle bin, filtering only the
 * two read methods. put and remove are inherited unchanged, so hidden records can still be written
 * or deleted.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.recyclebin.util.RecycleBinUtil;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceAppCatalogDO;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

@Repository
public class DataServiceAppVisibleCatalogDAO extends AbstractDataServiceAppCatalogDAO{

    @Override
    public DataServiceAppCatalogDO get(String id) {

        DataServiceAppCatalogDO dataServiceAppCatalogDO = super.get(id);
        // A record that exists but is in the recycle bin is reported exactly like a missing one.
        if (dataServiceAppCatalogDO == null || RecycleBinUtil.isInRecycleBin(dataServiceAppCatalogDO.getRecycleBinDO())) {
            return null;
        }

        return dataServiceAppCatalogDO;
    }

    @Override
    public List<DataServiceAppCatalogDO> getAll() {

        List<DataServiceAppCatalogDO> dataServiceAppCatalogDOs = super.getAll();
        return filter(dataServiceAppCatalogDOs);
    }

    /**
     * Keeps the order of the list that super.getAll returns.
     */
    private List<DataServiceAppCatalogDO> filter(List<DataServiceAppCatalogDO> dataServiceAppCatalogDOs) {
        return dataServiceAppCatalogDOs.stream().filter(e -> !RecycleBinUtil.isInRecycleBin(e.getRecycleBinDO()))
                .collect(Collectors.toList());
    }
}

/*
 * Narrows the inherited reads so callers of get and getAll never see API catalog records that
 * RecycleBinUtil reports as in the recycle bin. Writes and removals are inherited as they are, so
 * those records stay in storage until removed.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.recyclebin.util.RecycleBinUtil;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceCatalogDO;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 在存在回收站的情况下，需要过滤掉已经放入回收站的目录
 */
@Repository
public class DataServiceVisibleCatalogDAO extends AbstractDataServiceCatalogDAO {

    @Override
    public DataServiceCatalogDO get(String id) {

        DataServiceCatalogDO dataServiceCatalogDO = super.get(id);
        // A missing record and a record in the recycle bin both give null, so callers cannot tell
        // them apart.
        if (dataServiceCatalogDO == null || RecycleBinUtil.isInRecycleBin(dataServiceCatalogDO.getRecycleBinDO())) {
            return null;
        }

        return dataServiceCatalogDO;
    }

    @Override
    public List<DataServiceCatalogDO> getAll() {

        List<DataServiceCatalogDO> dataServiceCatalogDOs = super.getAll();
        return filter(dataServiceCatalogDOs);
    }

    private List<DataServiceCatalogDO> filter(List<DataServiceCatalogDO> dataServiceCatalogDOs) {
        // Filters the current-version list from super.getAll and keeps its order.
        return dataServiceCatalogDOs.stream()
                .filter(dataServiceCatalogDO -> !RecycleBinUtil.isInRecycleBin(dataServiceCatalogDO.getRecycleBinDO()))
                .collect(Collectors.toList());
    }
}

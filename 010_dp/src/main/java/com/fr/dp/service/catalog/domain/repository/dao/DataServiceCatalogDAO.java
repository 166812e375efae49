/*
 * Contract for saving, reading and deleting API catalog records, one at a time or as a batch of
 * operations.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceCatalogDO;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;

/**
 * 数据服务目录 repositories dao
 */
public interface DataServiceCatalogDAO {
    /**
     * The namespace stored on every API catalog row, which separates these rows from other
     * namespaces that DataServicePersistDAO stores.
     */
    String NAMESPACE = "DataServiceAPICatalogDO";

    boolean put(DataServiceCatalogDO catalogDO);

    void put(List<Pair<CatalogOperation, DataServiceCatalogDO>> eventDetailDOs);

    DataServiceCatalogDO get(String  id);

    List<DataServiceCatalogDO> getAll();

    boolean remove(String id);

}

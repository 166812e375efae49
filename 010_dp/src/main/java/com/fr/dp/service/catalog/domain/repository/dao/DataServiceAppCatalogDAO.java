/*
 * Contract for saving, reading and deleting app catalog records, one at a time or as a batch of
 * operations.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.service.catalog.domain.dataobject.DataServiceAppCatalogDO;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.List;

/**
 * 数据服务应用目录 repositories dao
 */
public interface DataServiceAppCatalogDAO {
    /**
     * The namespace written with every app catalog row, which keeps these rows apart from other
     * namespaces stored through DataServicePersistDAO.
     */
    String NAMESPACE = "DataServiceAppCatalogDO";

    boolean put(DataServiceAppCatalogDO catalogDO);

    void put(List<Pair<CatalogOperation, DataServiceAppCatalogDO>> eventDetailDOs);

    DataServiceAppCatalogDO get(String  id);

    List<DataServiceAppCatalogDO> getAll();

    boolean remove(String id);
}

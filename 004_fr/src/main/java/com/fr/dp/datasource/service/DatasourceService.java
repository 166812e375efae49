/*
 * Defines lookups that return datasource definitions by connection name or by type string, and
 * groups all registered datasources by whether they can read or write.
 */
package com.fr.dp.datasource.service;

import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.service.impl.DatasourceServiceImpl;
import com.fr.dp.service.MiddleService;

import java.util.List;
import java.util.Map;

public interface DatasourceService extends MiddleService {

    /**
     * Interface fields are implicitly static and final, so INSTANCE is one shared implementation
     * created when the interface initializes.
     */
    DatasourceService INSTANCE = new DatasourceServiceImpl();

    /**
     * 通过dbName获取数据源
     * @param dbName
     * @return
     */
    RdbmsDatasource getRdbmsDatasourceByDbName(String dbName);

    /**
     * 通过dbName获取数据源
     *
     * @param dbName
     * @return
     */
    DPDatasource getDatasourceByDbName(String dbName);

    /**
     * 通过ds_type获取数据源
     *
     * @param dsType
     * @return
     */
    DPDatasource getDatasourceByDsType(String dsType);

    /**
     * 获得DatasourceType支持的数据源插件类型
     *
     * @return
     */
    Map<PluginType, List<DPDatasource>> groupByType();
}

/*
 * Resolves datasource definitions: a connection name is looked up in the connection configuration
 * and routed either to a type lookup for non-relational configurations or to the relational
 * connection pool. Type lookups and grouping go through the DatasourceType registry.
 */
package com.fr.dp.datasource.service.impl;

import com.fr.data.impl.Connection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPNRdbmsConnectionConf;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.util.StringUtils;
import com.fr.file.ConnectionConfig;
import com.fr.locale.InterProviderFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatasourceServiceImpl implements DatasourceService {

    /**
     * 通过dbName获取数据源
     *
     * @param dbName
     * @return
     */
    @Override
    @Deprecated
    public RdbmsDatasource getRdbmsDatasourceByDbName(String dbName) {
        // Relies on the pool to resolve the name; the datasource is taken from the pooled
        // relational connection.
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(dbName);
        return connection.getDatasource();
    }

    /**
     * 通过dbName获取数据源
     *
     * @param dbName
     * @return
     */
    @Override
    public DPDatasource getDatasourceByDbName(String dbName) {
        Connection connection = ConnectionConfig.getInstance().getConnection(dbName);
        // A null result or any relational configuration fails the instanceof test and takes the
        // relational branch.
        if (connection instanceof DPNRdbmsConnectionConf) {
            return getDatasourceByDsType(((DPNRdbmsConnectionConf) connection).getDPType());
        } else {
            return getRdbmsDatasourceByDbName(dbName);
        }
    }

    /**
     * 通过ds_type获取数据源
     *
     * @param dsType
     * @return
     */
    @Override
    public DPDatasource getDatasourceByDsType(String dsType) {
        // Null or empty types are rejected with a localized message before reaching the registry.
        if (StringUtils.isEmpty(dsType)) {
            throw FineDPException.asException(DatasourceErrorCode.DATASOURCE_TYPE_EMPTY_ERROR,
                    InterProviderFactory.getProvider().getLocText("FDL_Datasource_Datasource_Type_Empty"));
        }
        return DatasourceType.INSTANCE.getDatasource(dsType);
    }

    /**
     * 获得DatasourceType支持的数据源插件类型
     *
     * @return
     */
    @Override
    public Map<PluginType, List<DPDatasource>> groupByType() {
        // A key appears only when at least one datasource qualifies, so an empty registry yields
        // an empty map; a datasource that both reads and writes is listed under both keys.
        Map<PluginType, List<DPDatasource>> typeGroupMap = new HashMap<>();
        DatasourceType.INSTANCE.foreach((dsType, datasource) -> {
            if (datasource.readAvailable()) {
                typeGroupMap.computeIfAbsent(PluginType.READER, p -> new ArrayList<>()).add(datasource);
            }
            if (datasource.writeAvailable()) {
                typeGroupMap.computeIfAbsent(PluginType.WRITER, p -> new ArrayList<>()).add(datasource);
            }
        });
        return typeGroupMap;
    }
}

/*
 * Gives pipeline configuration the data-source facts it needs: which data-source types a user may
 * read from or write to in real time, the schemas of a named connection, the CREATE TABLE text for
 * a target table, and whether a target supports a sync timestamp. Connections are looked up by
 * name in DPConnectionPool, and the connection's dialect builds the SQL. The only state is the
 * injected ConnectionService, which is used only for the user's allowed type set.
 */
package com.fr.dp.service.impl;

import com.fr.dp.application.services.ConnectionService;
import com.fr.dp.bean.DataSourceSupportBean;
import com.fr.dp.bean.PipelineCreateTableSqlBean;
import com.fr.dp.bean.PipelineTargetSupportBean;
import com.fr.dp.conf.bean.TargetTableAdvancedConfigBean;
import com.fr.dp.datasource.connection.DPConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPClickHouseDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.dp.service.PipelineDatasourceService;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * 配置时，数据源相关信息
 */
@Service
public class PipelineDatasourceServiceImpl implements PipelineDatasourceService {

    /**
     * Gives the set of data-source type keys the given user may use; registered types outside this
     * set are filtered out.
     */
    @Autowired
    private ConnectionService connectionService;

    @Override
    public DataSourceSupportBean getPipelineSupportedDataSources(String userId) throws Exception {
        // 根据用户和类型过滤数据源
        Set<String> dsTypes = connectionService.getDsTypes(userId);
        // Puts each registered datasource into the reader group, the writer group, or both. A
        // datasource goes in only if it supports that real-time direction and its type is in the
        // user's set.
        Map<PluginType, List<DPDatasource>> typeGroupMap = new HashMap<>();
        DatasourceType.INSTANCE.foreach((dsType, datasource) -> {
            if (datasource.realTimeReadAvailable() && dsTypes.contains(datasource.dsType())) {
                typeGroupMap.computeIfAbsent(PluginType.REALTIME_READER, type -> new ArrayList<>()).add(datasource);
            }
            if (datasource.realTimeWriteAvailable() && dsTypes.contains(datasource.dsType())) {
                typeGroupMap.computeIfAbsent(PluginType.REALTIME_WRITER, type -> new ArrayList<>()).add(datasource);
            }
        });
        // Keyed by dsType, so Collectors.toMap throws IllegalStateException if two datasources
        // share a type. getOrDefault turns a missing group into an empty map, and reader entries
        // carry ddlReadSupport.
        Map<String, DataSourceSupportBean.PipelineDataSourceBean> from = typeGroupMap.getOrDefault(PluginType.REALTIME_READER, new ArrayList<>())
                .stream()
                .collect(Collectors.toMap(DPDatasource::dsType, dataSource -> new DataSourceSupportBean.PipelineDataSourceBean(
                        dataSource.dsTypeName(), dataSource.ddlReadSupport(), dataSource.getSchemaType())));
        // Writer entries carry ddlWriteSupport. Type "kafka" is left out here even when it reports
        // real-time write support.
        Map<String, DataSourceSupportBean.PipelineDataSourceBean> to = typeGroupMap.getOrDefault(PluginType.REALTIME_WRITER, new ArrayList<>())
                .stream()
                // kafka数据源不作为写入目标
                .filter(ds -> !StringUtils.equals(ds.dsType(), "kafka"))
                .collect(Collectors.toMap(DPDatasource::dsType, dataSource -> new DataSourceSupportBean.PipelineDataSourceBean(
                        dataSource.dsTypeName(), dataSource.ddlWriteSupport(), dataSource.getSchemaType())));

        return new DataSourceSupportBean(from, to);
    }

    @Override
    public List<String> getPipelineSchemas(String connectionName) {
        // Only relational connections drop their dialect's ignored schemas; other connections
        // return getSchemas as it is. removeIf changes the returned list in place and throws
        // UnsupportedOperationException if that list cannot be changed.
        DPConnection connection = DPConnectionPool.getConnection(connectionName);
        List<String> schemas = connection.getSchemas();
        if (connection instanceof DPRdbmsConnection) {
            Set<String> ignoreSchemas = ((DPRdbmsConnection) connection).getDialect().getIgnoreSchemas();
            schemas.removeIf(ignoreSchemas::contains);
        }
        return schemas;
    }

    @Override
    public String createTableSql(PipelineCreateTableSqlBean pipelineCreateTableSqlBean) {
        // 目标数据库
        String targetConnectionName = pipelineCreateTableSqlBean.getTargetConnectionName();
        // 结果表
        DBTable targetTableName = pipelineCreateTableSqlBean.getDBTable();
        // 建表语句，根据不同的方言现实
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(targetConnectionName);
        // The columns are converted to dialect columns first, so both branches below get the same
        // converted list.
        DPDialect dpDialect = connection.getDialect();
        // 添加字段类型转换
        List<DialectMetaColumn> columns = pipelineCreateTableSqlBean.getColumns().stream()
                .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                .collect(Collectors.toList());
        // ClickHouse gets its own statement built from the connection name. The table type and the
        // partition and distribution settings are not passed on this path.
        if (dpDialect instanceof DPClickHouseDialect) {
            return ((DPClickHouseDialect) dpDialect).createCMTTableSql(columns, dpDialect.fullNameWithQuote(targetTableName), targetConnectionName);
        } else {
            // Table type is added only when it is non-empty. Partition and distribution configs
            // are added as JSON only when set. The three name parts are always put, even if null.
            Map<String, String> properties = new HashMap<>();
            if (StringUtils.isNotEmpty(pipelineCreateTableSqlBean.getTargetTableType())) {
                properties.put("tableType", pipelineCreateTableSqlBean.getTargetTableType());
            }
            TargetTableAdvancedConfigBean advancedConfig = pipelineCreateTableSqlBean.getAdvancedConfig();
            if (advancedConfig != null) {
                Object partitionConfig = advancedConfig.getPartitionConfig();
                if (partitionConfig != null) {
                    properties.put("partitionConfig", JsonUtil.toJsonString(partitionConfig));
                }
                Object distributeConfig = advancedConfig.getDistributeConfig();
                if (distributeConfig != null) {
                    properties.put("distributeConfig", JsonUtil.toJsonString(distributeConfig));
                }
            }
            properties.put("schemaName", targetTableName.getSchemaName());
            properties.put("databaseName", targetTableName.getDatabaseName());
            properties.put("tableName", targetTableName.getTableName());
            // The quoted full name and the separate schema, database and table names both go to
            // the connection.
            return connection.createTableSql(columns, dpDialect.fullNameWithQuote(targetTableName), properties);
        }
    }

    @Override
    public PipelineTargetSupportBean getPipelineTargetSupport(String connectionName) {
        // Finds the datasource registered for this connection name and asks it whether that
        // connection supports a sync timestamp.
        return new PipelineTargetSupportBean(DatasourceService.INSTANCE
                .getDatasourceByDbName(connectionName).syncTimestampSupport(connectionName));
    }
}

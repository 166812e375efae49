/*
 * Answers connection and metadata requests: it lists the platform connections a user can see,
 * filtered by datasource type, and builds the reader and writer datasource catalogs. It also
 * forwards table, column, procedure and DDL calls to the datasource that a connection name
 * resolves to. Most methods resolve the name through DatasourceService.INSTANCE or
 * DPConnectionPool, then call the datasource, its dialect or a DatasourceFacade. The only shared
 * state is the injected lineageService, which getTablesAndViews reads. executeDdlSql first
 * reformats the SQL text with breakLineBySemicolon, then groups the lines into statements, runs
 * them one by one and rereads the table's columns.
 */
package com.fr.dp.application.services.impl;

import com.fr.data.impl.DBTableData;
import com.fr.decision.webservice.bean.dataset.ServerDataSetBean;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.dataset.ServerDataSetService;
import com.fr.dp.application.services.ConnectionService;
import com.fr.dp.config.domain.entities.bean.ProcedureParamBean;
import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.connection.DPConnection;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.container.BasicDatasourceContainer;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.ColumnDialect;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.ds.DatasourceType;
import com.fr.dp.datasource.ds.PartitionedDatasource;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.exception.NotSupportProcedureException;
import com.fr.dp.datasource.facade.DatasourceFacade;
import com.fr.dp.datasource.facade.DatasourceFacades;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.ProcedureMetaParam;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.datasource.service.JDBCExecutor;
import com.fr.dp.domain.valueobject.ColumnBean;
import com.fr.dp.domain.valueobject.ConnectionInfo;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.domain.valueobject.DPConnectionBean;
import com.fr.dp.domain.valueobject.DataSourceBean;
import com.fr.dp.domain.valueobject.FieldDdlExecuteResultDTO;
import com.fr.dp.domain.valueobject.FieldDdlRowResultDTO;
import com.fr.dp.domain.valueobject.ProcedureInfoBean;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.domain.valueobject.TableSpecialAttributesBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.util.LineageUtil;
import com.fr.dp.log.DPLogger;
import com.fr.file.TableDataConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

@Service
public class DPConnectionServiceImpl implements ConnectionService {

    /**
     * Only getTablesAndViews reads this, to flag tables whose qualified name appears among the
     * lineage resource ids of the connection.
     */
    @Autowired
    private LineageService lineageService;

    @Override
    public List<DPConnectionBean> getDPConnections(String dbType, String userId) throws Exception {
        List<DPConnectionBean> connectionBeans = new ArrayList<>();
        ConnectionInfoBean[] connections = com.fr.decision.webservice.v10.datasource.connection.ConnectionService.getInstance().getConnections(userId);
        for (ConnectionInfoBean connection : connections) {
            if (checkConnection(connection, dbType)) {
                String connectionName = connection.getConnectionName();
                connectionBeans.add(new DPConnectionBean(connectionName));
            }
        }
        return connectionBeans;
    }

    @Override
    public Map<String, List<DPConnectionBean>> getDPConnectionsMap(List<String> dbTypeList, String userId) throws Exception {
        Map<String, List<DPConnectionBean>> map = new HashMap<>();
        for (String dbType : dbTypeList) {
            List<DPConnectionBean> connections = getDPConnections(dbType, userId);
            map.put(dbType, connections);
        }
        return map;
    }

    @Override
    public List<String> getSchemas(String connectionName) {
        // Resolves the connection through the pool on each call; there is no caching in this
        // class.
        DPConnection connection = DPConnectionPool.getConnection(connectionName);
        return connection.getSchemas();
    }

    @Override
    public ConnectionInfo getConnectionInfo(String connectionName) {
        DPConnection dpConnection = DPConnectionPool.getConnection(connectionName);
        return dpConnection.getConnectionInfo();
    }

    @Override
    public Map<String, Map<String, DataSourceBean>> getDataSources(String userId) throws Exception {
        Map<String, Map<String, DataSourceBean>> datasourceTypes = new HashMap<>();
        Set<String> dsTypes = getDsTypes(userId);
        Map<PluginType, List<DPDatasource>> groupByType = DatasourceService.INSTANCE.groupByType();

        // A LinkedHashMap keeps readers in the order groupByType lists them, which lets the
        // serverdataset entry be moved last below.
        LinkedHashMap<String, DataSourceBean> fromDatasourceMap = new LinkedHashMap<>();
        groupByType.getOrDefault(PluginType.READER, Collections.<DPDatasource>emptyList()).forEach(e -> {
            DataSourceBean dataSourceBean = new DataSourceBean(e, dsTypes.contains(e.dsType().toLowerCase()));
            dataSourceBean.setSupportDdl(e.ddlReadSupport());
            fromDatasourceMap.put(e.dsType(), dataSourceBean);
        });

        // Collectors.toMap throws IllegalStateException if two writers report the same dsType, and
        // the resulting map has no defined order.
        Map<String, DataSourceBean> toDatasourceMap = groupByType.getOrDefault(PluginType.WRITER, Collections.<DPDatasource>emptyList()).stream()
                .collect(Collectors.toMap(
                        DPDatasource::dsType,
                        e -> {
                            DataSourceBean dataSourceBean = new DataSourceBean(e, dsTypes.contains(e.dsType().toLowerCase()));
                            dataSourceBean.setSupportDdl(e.ddlWriteSupport());
                            return dataSourceBean;
                        })
                );
        // Adds a transactional writer for every type in the transaction map that has a plain
        // writer. The entry is a copy, so the plain writer's name is not suffixed, and it is
        // stored under the transactional key with category "dbTx".
        DatasourceType.INSTANCE.getSupportTxDatasourceTypeMap().forEach(
                (dsType, txDsType) -> {
                    if (toDatasourceMap.containsKey(dsType)) {
                        DataSourceBean bean = toDatasourceMap.get(dsType).copy();
                        bean.setDsTypeName(bean.getDsTypeName() + String.format("(%s)", InterProviderFactory.getProvider().getLocText("FDL_Datasource_Type_Name_Suffix_Transaction")));
                        bean.setCategory("dbTx");
                        toDatasourceMap.put(txDsType, bean);
                    }
                }
        );
        // A plain put on an existing LinkedHashMap key keeps its original position, so the entry
        // is removed first and then reinserted at the end.
        if (fromDatasourceMap.containsKey("serverdataset")) {//将serverdataset移到最后
            DataSourceBean s = fromDatasourceMap.get("serverdataset");
            fromDatasourceMap.remove("serverdataset");
            fromDatasourceMap.put("serverdataset", s);
        }
        datasourceTypes.put("from", fromDatasourceMap);
        datasourceTypes.put("to", toDatasourceMap);
        return datasourceTypes;
    }

    @Override
    public Set<String> getDsTypes(final String userId) throws Exception {
        Set<String> dsTypes = Arrays.stream(com.fr.decision.webservice.v10.datasource.connection.ConnectionService.getInstance().getConnections(userId))
                .map(c -> {
                    try {
                        if (StringUtils.isEmpty(c.getConnectionType())) {
                            DPLogger.getLogger().debug("Datasource [{}]'s datatype is empty", c.getConnectionName());
                            return "";
                        }
                        if (!"jdbc".equals(c.getConnectionType())) {
                            return "sap".equals(c.getConnectionType()) ? "saprfc" : c.getConnectionType();
                        }
                        return DatasourceService.INSTANCE.getDatasourceByDbName(c.getConnectionName()).dsType();
                    } catch (FineDPException e) {
                        if (DatasourceErrorCode.UNSUPPORTED_DATASOURCE_TYPE == e.getErrorCode()) {
                            DPLogger.getLogger().debug(String.format("Unsupported datasource [%s], %s", c.getConnectionName(), e.getMessage()));
                            return "";
                        }
                        // Any other FineDPException leaves the lambda and stops the whole stream,
                        // so one failing connection fails the call.
                        throw e;
                    }
                }).filter(Objects::nonNull)
                .map(String::toLowerCase)
                .collect(Collectors.toSet());

        // "serverdataset" is offered only when at least one configured table data, named like one
        // of the user's server datasets, is of a class other than DBTableData.
        Set<String> serverDataSets = ServerDataSetService.getInstance().getAllDataSets(userId).stream().map(ServerDataSetBean::getDatasetName).collect(Collectors.toSet());
        if (TableDataConfig.getInstance().getTableDatas().values().stream()
                .filter(d -> serverDataSets.contains(d.getName()))
                .anyMatch(t -> t.getClass() != DBTableData.class)) {
            dsTypes.add("serverdataset");
        }
        // Registered types are added after the lowercase step, so they keep their registered case.
        dsTypes.addAll(BasicDatasourceContainer.getRegisterDsType());
        return dsTypes;
    }

    @Override
    public TableSpecialAttributesBean getTableAttributes(String connName, DBTable dbTable, String tableType) {
        String dsType = DatasourceService.INSTANCE.getDatasourceByDbName(connName).dsType();
        DatasourceFacade datasourceFacade = DatasourceFacades.getInstance().getFacade(dsType);
        return datasourceFacade.getTableAttributeBean(connName, dbTable, tableType);
    }

    @Override
    public TableSpecialAttributesBean getRealtimeTableAttributes(String connName, DBTable dbTable, String tableType) {
        String dsType = DatasourceService.INSTANCE.getDatasourceByDbName(connName).dsType();
        DatasourceFacade datasourceFacade = DatasourceFacades.getInstance().getFacade(dsType);
        return datasourceFacade.getRealtimeTableAttributeBean(connName, dbTable, tableType);
    }

    @Override
    public List<SqlFieldBean> getTableFields(String connName, String database, String schema, String tableName) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(connName).getDialect();
        return datasource.getColumnMetaDataByTableTerminable(connName, DBTable.ofDBTable(database, schema, tableName))
                .stream()
                .map(((ColumnDialect) dialect)::toDialectColumn)
                .map(e -> e.copyToSqlFieldBean(new SqlFieldBean()))
                .collect(Collectors.toList());
    }

    @Override
    public FieldDdlExecuteResultDTO executeDdlSql(String connName, String sqlText, DBTable dbTable) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);
        //处理带注释的sql
        List<String> rows = breakLineBySemicolon(sqlText);
        // Maps the zero-based index of a statement's first line in rows to the statement text.
        // LinkedHashMap keeps the statements in text order, so they are run in that order.
        Map<Integer, String> numberRowMap = new LinkedHashMap<>();
        StringBuilder rowBuffer = new StringBuilder();
        int rowNumber = 0;
        for (int i = 0; i < rows.size(); i++) {
            String row = rows.get(i);
            // Blank lines and "--" comment lines are skipped without flushing the buffer, so they
            // may sit between the lines of one statement.
            if (StringUtils.isEmpty(row) || row.trim().startsWith("--")) {
                continue;
            }

            // Worked case: rows ["-- c", "ALTER TABLE t", "ADD x INT;", "DROP y;"]. Index 1 has no
            // ";" and starts the buffer, so rowNumber is 1. Index 2 closes it as 1 -> " ALTER
            // TABLE t ADD x INT;". Index 3 arrives with an empty buffer, so rowNumber is -1 and
            // the key becomes 3.
            if (!rows.get(i).trim().endsWith(";")) {
                if (rowBuffer.length() == 0) {
                    rowNumber = i;
                }
                rowBuffer.append(" ").append(rows.get(i));
            } else {
                if (rowBuffer.length() == 0) {
                    rowNumber = -1;
                }
                rowBuffer.append(" ").append(rows.get(i));
                numberRowMap.put(rowNumber == -1 ? i : rowNumber, rowBuffer.toString());
                // Lines after the last ";" remain in the buffer when the loop ends and are never
                // executed.
                rowBuffer = new StringBuilder();
            }
        }
        // Each statement runs on its own; a failure is logged and recorded with its stack trace,
        // and the remaining statements still run.
        List<FieldDdlRowResultDTO> results = numberRowMap.entrySet().stream().map(entry -> {
            String ddl = entry.getValue();
            try {
                datasource.executeSql(connName, ddl);
                return new FieldDdlRowResultDTO(ddl, entry.getKey(), true, null);
            } catch (Exception e) {
                DPLogger.getLogger().error(String.format("execute ddl error: %s", ddl), e);
                return new FieldDdlRowResultDTO(ddl, entry.getKey(), false, ExceptionUtils.getStackTrace(e));
            }
        }).collect(Collectors.toList());

        // The columns are reread after all statements, so the returned metadata reflects whatever
        // statements succeeded.
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(connName).getDialect();
        AbstractColumnDialect columnDialect = dialect.columnDialect();
        List<SqlFieldBean> metaColumns = datasource.getColumnMetaDataByTableTerminable(connName, dbTable).stream()
                .map(columnDialect::toDialectColumn)
                .map(e -> e.copyToSqlFieldBean(new SqlFieldBean()))
                .collect(Collectors.toList());

        // The returned text is the reformatted rows, so each result's row index points at a line
        // of this text, not of sqlText.
        return new FieldDdlExecuteResultDTO(String.join(System.lineSeparator(), rows), results, metaColumns);
    }

    /**
     * 按行拆分sql，并将一行中以分号分隔的多条语句拆成多行，空行和注释行原样保留
     */
    private List<String> breakLineBySemicolon(String sqlText) {
        // String.split drops trailing empty strings, so trailing newlines add no rows. Splitting
        // on "\n" alone leaves "\r" on CRLF lines, which the trim() checks below ignore.
        String[] rows = sqlText.split("\n");
        List<String> formatRows = new ArrayList<>();
        for (String row : rows) {
            if (StringUtils.isEmpty(row) || row.trim().startsWith("--")) {
                formatRows.add(row);
                continue;
            }
            List<String> splits = com.fr.dp.util.StringUtils.splitBySeparator(row, ';');
            if (splits.size() > 1) {
                // Every piece but the last gets its ";" back. The last piece is trimmed and gets
                // ";" only if the whole line ended with one, which lets executeDdlSql see it as
                // unfinished otherwise.
                splits.stream().limit(splits.size() - 1).forEach(e -> formatRows.add(e + ";"));
                String lastSplit = splits.get(splits.size() - 1);
                if (row.trim().endsWith(";")) {
                    lastSplit = lastSplit.trim() + ";";
                }
                formatRows.add(lastSplit);
            } else {
                formatRows.add(row);
            }
        }
        return formatRows;
    }

    /**
     * 检查指定的类型是否匹配
     * jdbc:
     * 根据连接名称获取对应的数据源类型是否跟页面要求的类型一致
     * 非jdbc:
     * 类型匹配
     *
     * @param bean   connectionInfoBean
     * @param dbType dbType
     * @return 是否匹配
     */
    private boolean checkConnection(ConnectionInfoBean bean, String dbType) {
        try {
            if (StringUtils.isBlank(dbType)) {
                return true;
            }
            if (!"jdbc".equals(bean.getConnectionType())) {
                if ("saprfc".equals(dbType)) {
                    return "sap".equals(bean.getConnectionType());
                }
                return dbType.equalsIgnoreCase(bean.getConnectionType());
            }
            dbType = DatasourceType.INSTANCE.getCompatibleDatasourceType(dbType);
            RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(bean.getConnectionName());
            String dsType = datasource.dsType();
            return dbType.equalsIgnoreCase(dsType);
        } catch (FineDPException e) {
            if (DatasourceErrorCode.UNSUPPORTED_DATASOURCE_TYPE == e.getErrorCode()) {
                return false;
            }
            throw e;
        }
    }

    @Override
    public List<TableBean> getRealtimeReaderSupportedTables(String connectionName, String database, String schema) {
        DPDatasource dpDatasource = DatasourceService.INSTANCE.getDatasourceByDbName(connectionName);
        if (dpDatasource.isRdbms()) {
            RdbmsDatasource datasource = (RdbmsDatasource) dpDatasource;
            Set<String> ignoreTables = DPConnectionPool.getRdbmsConnection(connectionName).getDialect().getIgnoreTables();
            final List<TableBean> pipelineTables = datasource.getRealtimeReaderSupportedTables(connectionName, database, schema);
            return pipelineTables.stream().filter(table -> !ignoreTables.contains(table.getName())).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    @Override
    public List<TableBean> getTables(String connectionName, String database, String schema) {
        DPDatasource dpDatasource = DatasourceService.INSTANCE.getDatasourceByDbName(connectionName);
        if (dpDatasource.isRdbms()) {
            RdbmsDatasource datasource = (RdbmsDatasource) dpDatasource;
            return datasource.getTables(connectionName, database, schema);
        }
        return Collections.emptyList();

    }

    @Override
    public List<TableBean> getTablesAndViews(String connectionName, final String database, final String schema) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
        final Map<DBTableType, List<TableBean>> tablesAndViews = datasource.getTablesAndViews(connectionName, database, schema);
        DBSchema defaultDBSchema;
        try {
            defaultDBSchema = LineageUtil.getDefaultDBSchema(connectionName, database, schema);
        } catch (Throwable e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return tablesAndViews.entrySet().stream()
                    .flatMap(entry -> entry.getValue().stream())
                    .collect(Collectors.toList());
        }

        // Empty parts are skipped. Connection "c1", database "" and schema "public" give
        // "c1.public", so table "orders" is flagged when the lineage ids contain
        // "c1.public.orders".
        String prefix = Stream.of(
                connectionName,
                defaultDBSchema.getDatabase(),
                defaultDBSchema.getSchema()
        ).filter(com.fr.dp.util.StringUtils::isNotEmpty).collect(Collectors.joining("."));

        Set<String> resourceIdsByGroupId = lineageService.getResourceIdsByGroupId(connectionName);

        // peek sets the flag on the TableBean objects the datasource returned, so those objects
        // are changed in place.
        return tablesAndViews.entrySet().stream()
                .flatMap(entry -> entry.getValue().stream()
                        .peek(e1 -> e1.setConsanguineous(resourceIdsByGroupId.contains(prefix + "." + e1.getName())))
                )
                .collect(Collectors.toList());
    }

    @Override
    public List<String> getProcedures(String connectionName, String database, String schema) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
        return datasource.getProcedures(connectionName, database, schema);
    }

    @Override
    public ProcedureInfoBean getProcedureInfo(String connectionName, String database, String schema, String procedure) {
        ProcedureInfoBean procedureInfoBean = new ProcedureInfoBean();
        DBTable dbTable = DBTable.ofDBTable(database, schema, procedure);
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
        try {
            List<ProcedureMetaParam> procedureParams = datasource.getProcedureParams(connectionName, dbTable);
            DPDialect dialect = datasource.getDialect(connectionName);
            procedureInfoBean.setInParams(procedureParams.stream()
                    .filter(ProcedureMetaParam::isInParam)
                    .map(p -> ProcedureParamBean.of(
                            p.getName(),
                            p.getColumnType(),
                            dialect.columnDialect().getDialectTypeName(p),
                            p.getParamType().name()
                    ))
                    .collect(Collectors.toList()));
            procedureInfoBean.setCursorParams(procedureParams.stream()
                    .filter(ProcedureMetaParam::isCursor)
                    .map(ProcedureMetaParam::getName)
                    .collect(Collectors.toList()));
            procedureInfoBean.setProcedureContent(datasource.getProcedureContent(connectionName, dbTable));
        } catch (NotSupportProcedureException ex) {
            procedureInfoBean.notAvailable(ex.getMessage());
        }
        return procedureInfoBean;
    }

    @Override
    public String getTableComment(final String connectionName, final String database, final String schema, final String table) {
        DPDatasource datasourceByDbName = DatasourceService.INSTANCE.getDatasourceByDbName(connectionName);
        if (datasourceByDbName instanceof RdbmsDatasource) {
            return ((RdbmsDatasource) datasourceByDbName).getTableComment(connectionName, database, schema, table);
        } else {
            return "";
        }
    }

    @Override
    public String getObjectType(final String connectionName, final String database, final String schema, final String table) {
        DPDatasource datasourceByDbName = DatasourceService.INSTANCE.getDatasourceByDbName(connectionName);
        Function<String, String> empty2Null = o -> StringUtils.isEmpty(o) ? null : o;
        if (datasourceByDbName instanceof RdbmsDatasource) {
            JDBCExecutor executor = new JDBCExecutor(connectionName);
            DPDialect dialect = DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
            try {
                if (executor.tableExist(empty2Null.apply(database), empty2Null.apply(schema), table, dialect)) {
                    return DBTableType.TABLE.name();
                } else if (executor.viewExist(empty2Null.apply(database), empty2Null.apply(schema), table, dialect)) {
                    return DBTableType.VIEW.name();
                } else {
                    return "";
                }
            } catch (Exception e) {
                throw FineDPException.asException(DatasourceErrorCode.GET_TABLE_TYPE_ERROR, e);
            }
        } else {
            return "";
        }
    }

    @Override
    public List<ColumnBean> supportedPartitionedColumns(String connectionName, Map<String, String> columnTypes) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connectionName);
        if (datasource instanceof PartitionedDatasource) {
            final Map<String, String> supportedColumns = ((PartitionedDatasource) datasource).supportedPartitionedColumns(columnTypes);
            return supportedColumns.entrySet().stream().map(entry -> new ColumnBean(entry.getKey(), entry.getValue()))
                    .collect(Collectors.toList());
        }
        throw FineDPException.asException(DatasourceErrorCode.UNSUPPORTED_DATASOURCE_TYPE);
    }

    @Override
    public List<String> executeCreateTableSql(String connection, DBTable dbTable, String sql) {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connection);
        datasource.executeSql(connection, sql);
        return datasource.getTables(connection, dbTable.getDatabaseName(), dbTable.getSchemaName())
                .stream().map(TableBean::getName).collect(Collectors.toList());
    }
}

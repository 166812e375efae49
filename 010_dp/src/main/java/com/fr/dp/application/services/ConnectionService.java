/*
 * Declares the connection and metadata lookups the module needs. As an interface, its behaviour
 * lives in the implementations. The lookups keyed by a user id (connection lists, the per-type
 * map, data sources and data-source types) are the only ones that declare a checked exception. The
 * rest take a connection name and, for table-level calls, either a database and schema or a
 * DBTable, and declare none.
 */
package com.fr.dp.application.services;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.ColumnBean;
import com.fr.dp.domain.valueobject.ConnectionInfo;
import com.fr.dp.domain.valueobject.DPConnectionBean;
import com.fr.dp.domain.valueobject.DataSourceBean;
import com.fr.dp.domain.valueobject.FieldDdlExecuteResultDTO;
import com.fr.dp.domain.valueobject.ProcedureInfoBean;
import com.fr.dp.domain.valueobject.TableBean;
import com.fr.dp.domain.valueobject.TableSpecialAttributesBean;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The platform's data connections as the module sees them: which connections a user may use,
 * and the schemas, tables, fields and procedures behind a connection.
 */
public interface ConnectionService {

    /**
     * The connections of the type (all types for an empty type) the user may use.
     */
    List<DPConnectionBean> getDPConnections(String dbType, String userId) throws Exception;

    /**
     * Takes a list of types where getDPConnections takes one, and returns the connection lists
     * grouped under string keys.
     */
    Map<String, List<DPConnectionBean>> getDPConnectionsMap(List<String> dbTypeList, String userId) throws Exception;

    List<String> getSchemas(String connectionName);

    ConnectionInfo getConnectionInfo(String connectionName);

    Map<String, Map<String, DataSourceBean>> getDataSources(String userId) throws Exception;

    Set<String> getDsTypes(String userId) throws Exception;

    TableSpecialAttributesBean getTableAttributes(String connName, DBTable dbTable, String tableType);

    TableSpecialAttributesBean getRealtimeTableAttributes(String connName, DBTable dbTable, String tableType);

    List<SqlFieldBean> getTableFields(String connName, String database, String schema, String tableName);

    FieldDdlExecuteResultDTO executeDdlSql(String connName, String sqlText, DBTable dbTable);

    /**
     * Shares its connection, database and schema parameters with getTables and getTablesAndViews,
     * so callers choose which list they get by choosing the method rather than by passing a flag.
     */
    List<TableBean> getRealtimeReaderSupportedTables(String connectionName, String database, String schema);

    List<TableBean> getTables(String connectionName, String database, String schema);

    List<TableBean> getTablesAndViews(String connectionName, String database, String schema);

    List<String> getProcedures(String connectionName, String database, String schema);

    ProcedureInfoBean getProcedureInfo(String connectionName, String database, String schema, String procedure);

    String getTableComment(String connectionName, String database, String schema, String table);

    String getObjectType(String connectionName, String database, String schema, String table);

    List<ColumnBean> supportedPartitionedColumns(String connectionName, Map<String, String> columnTypes);

    /**
     * Returns a list of strings, whereas executeDdlSql reports through a FieldDdlExecuteResultDTO.
     */
    List<String> executeCreateTableSql(String connection, DBTable dbTable, String sql);
}

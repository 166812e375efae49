/*
 * Builds a SELECT * over one table, optionally filtered by a raw WHERE clause, and runs it as SQL.
 * Column metadata is read from the table definition rather than from the query, and each column
 * gets its comment looked up by name. The statement text is fixed at construction through the
 * two-argument SqlExecutor constructor, so execute treats it as multiple-SQL text.
 */
package com.fr.dp.datasource.executor;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.service.DatasourceService;
import com.fr.dp.util.StringUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * 通过 schema + table 构造查询的执行器
 */
public class TableExecutor extends SqlExecutor {
    /**
     * Passed to DBTable as a schema or as a database name, depending on the data source's
     * SchemaType.
     */
    private String schema;
    private String tableName;

    public TableExecutor(String connectionName, String schema, String tableName, String where) {
        super(connectionName, initSql(connectionName, schema, tableName, where));
        this.schema = schema;
        this.tableName = tableName;
    }

    /**
     * Static because it must build the SQL inside the super call, before instance fields exist.
     */
    public static String initSql(String connectionName, String schema, String tableName, String where) {
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(connectionName).getDialect();
        // Empty parts are dropped before quoting: an empty schema gives just the quoted table,
        // otherwise the dialect's connect character joins the two quoted names.
        String sql = "SELECT * FROM " + Arrays.stream(new String[]{schema, tableName})
                .filter(StringUtils::isNotEmpty)
                .map(dialect::quote)
                .collect(Collectors.joining(dialect.getConnectCharacter()));
        if (StringUtils.isNotEmpty(where)) {
            // The where text is appended as is, without quoting.
            sql += " WHERE " + where;
        }
        return sql;
    }

    @Override
    public List<DPMetaColumn> getColumnMetaDataTerminable() {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(this.getConnectionName());
        DBTable dbTable = datasource.getSchemaType() == SchemaType.SCHEMA ? DBTable.ofSchemaTable(schema, tableName) : DBTable.ofDataBaseTable(schema, tableName);
        List<DPMetaColumn> columnMetaData = datasource.getColumnMetaDataByTableTerminable(getConnectionName(), dbTable);
        Map<String, String> columnComments = datasource.getColumnComments(this.getConnectionName(), dbTable);
        // Columns with no entry in the comment map get a null comment.
        columnMetaData.forEach(m -> m.setComment(columnComments.get(m.getName())));
        return columnMetaData;
    }

    @Override
    public List<DPMetaColumn> getColumnMetaData() {
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(this.getConnectionName());
        DBTable dbTable = datasource.getSchemaType() == SchemaType.SCHEMA ? DBTable.ofSchemaTable(schema, tableName) : DBTable.ofDataBaseTable(schema, tableName);
        List<DPMetaColumn> columnMetaData = datasource.getColumnMetaDataByTable(getConnectionName(), dbTable);
        Map<String, String> columnComments = datasource.getColumnComments(this.getConnectionName(), dbTable);
        columnMetaData.forEach(m -> m.setComment(columnComments.get(m.getName())));
        return columnMetaData;
    }

    /**
     * 获取Sql 预览时数据的meta信息
     *
     * @return 预览的数据meta信息
     */
    @Override
    public List<DPMetaColumn> getPreviewColumnMetaData() {
        // Overrides SqlExecutor's preview, so primary key and nullable flags from the table
        // definition are kept.
        return getColumnMetaData();
    }
}

/*
 * Describes database input for a data service: a connection name plus either a raw SQL config or a
 * table config. getQuerySql turns it into one query string. Raw SQL passes through unchanged,
 * while a table config becomes a SELECT * whose names are quoted by the named connection's
 * dialect.
 */
package com.fr.dp.property.input.db;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.dialect.NameDialect;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.entity.SQLConfig;
import com.fr.dp.devwork.entity.TableConfig;
import com.fr.dp.property.PropertyTypes;
import com.fr.dp.property.input.InputProperty;
import com.fr.dp.util.StringUtils;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * @Description: 数据库数据源属性
 **/
public class DBInputProperty extends InputProperty {

    private final String fromConnectionName;
    private final DataBaseConfig dataBaseConfig;

    public DBInputProperty(String fromConnectionName, DataBaseConfig dataBaseConfig) {
        this.fromConnectionName = fromConnectionName;
        this.dataBaseConfig = dataBaseConfig;
    }

    public String getFromConnectionName() {
        return fromConnectionName;
    }

    public DataBaseConfig getDataBaseConfig() {
        return dataBaseConfig;
    }

    /**
     * Any config type other than SQLConfig or TableConfig ends in an IllegalArgumentException that
     * names that type.
     */
    public String getQuerySql() {
        if(dataBaseConfig instanceof SQLConfig) {
            return ((SQLConfig) dataBaseConfig).getSql();
        }

        if(dataBaseConfig instanceof TableConfig) {
            String schema = ((TableConfig) dataBaseConfig).getSchema();
            String tableName = ((TableConfig) dataBaseConfig).getTableName();
            String where = ((TableConfig) dataBaseConfig).getWhere();

            return getQuerySqlByTableName(fromConnectionName, schema, tableName, where);
        }

        throw new IllegalArgumentException(String.format("Unsupported type: %s", dataBaseConfig.getType()));

    }

    /**
     * Needs a live connection of that name in DPConnectionPool, because the quoting rules come
     * from its dialect.
     */
    private String getQuerySqlByTableName(String connName, String schema, String tableName, String where) {
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(connName).getDialect();
        // Empty schema or table parts are dropped, each remaining part is quoted, and the parts
        // are joined with the dialect's connect character. Schema s with table t gives quote(s),
        // the connect character, then quote(t); an empty schema leaves just quote(t). The dialect
        // must also be a NameDialect or the cast fails.
        tableName = Arrays.stream(new String[]{schema, tableName}).filter(StringUtils::isNotEmpty).map(((NameDialect) dialect)::quote).collect(Collectors.joining(dialect.getConnectCharacter()));
        String querySql = "SELECT * FROM " + tableName;
        // The WHERE clause is added only when the filter text is non-empty.
        if (StringUtils.isNotEmpty(where)) {
            querySql += " WHERE " + where;
        }
        return querySql;
    }

    @Override
    public String getType() {
        return PropertyTypes.DBInput.getName();
    }

    /**
     * Starts with an empty connection name and a new SQLConfig, so getQuerySql takes the SQL
     * branch, not the table branch.
     */
    public static DBInputProperty createEmpty() {
        return new DBInputProperty("", new SQLConfig());
    }
}

/*
 * Registers GBase 8a through the MySQL-family base class with the com.gbase.jdbc.Driver driver
 * class, reporting no primary keys, allowing NOT NULL and reading query results through
 * GBase8aResultSet.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPGBase8aDialect;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.GBase8aResultSet;

import java.sql.Statement;
import java.util.Collections;
import java.util.List;

@DPBean
@DPScope(value = "prototype")
@Datasource
public class GBase8aDatasource extends AbstractMysqlDatasource<DPGBase8aDialect> {

    protected GBase8aDatasource(String[] nodes, PluginType[] supportedPlugTypes, List<DPGBase8aDialect> dpDialect) {
        super("gbase8a", new String[]{"com.gbase.jdbc.Driver"}, nodes, supportedPlugTypes, dpDialect);
    }

    @Override
    public String dsTypeName() {
        return "GBase 8a";
    }

    @Override
    public List<String> getPkNames(String dbName, DBTable dbTable) {
        return Collections.emptyList();
    }

    @Override
    public boolean isSupportNotNull() {
        return true;
    }

    @Override
    public DPResultSet<Column, Record> createDPResultSet(String connectionName, Statement reuseStatement,
                                                         String sql, int limit) {
        // Each query gets a new GBase8aResultSet that shares the inherited jdbcRecordHandler and
        // receives the same statement, SQL and row limit.
        return new GBase8aResultSet(connectionName, reuseStatement, sql, limit, jdbcRecordHandler);
    }

}

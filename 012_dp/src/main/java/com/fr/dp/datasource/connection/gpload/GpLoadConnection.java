/*
 * Extends a JDBC connection with settings for loading through gpfdist: a reuse-table flag, an ip
 * string, and line and file limits that default to 100000 and 1024. testConnection checks the
 * database first, then makes sure a gpfdist_temp schema exists, and finally checks GpfdistManager.
 */
package com.fr.dp.datasource.connection.gpload;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.data.core.DataCoreUtils;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.connection.gpload.util.GpfdistManager;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;

public class GpLoadConnection extends JDBCDatabaseConnection {
    private static final int LINE_LIMIT = 100000;
    private static final int FILE_LIMIT = 1024;

    private Conf<Boolean> reuseTable = Holders.simple(false);
    private Conf<String> ips = Holders.simple("");
    private Conf<Integer> maxLineLimit = Holders.simple(LINE_LIMIT);
    private Conf<Integer> maxFileLimit = Holders.simple(FILE_LIMIT);

    public boolean isReuseTable() {
        return reuseTable.get();
    }

    public void setReuseTable(boolean reuseTable) {
        this.reuseTable.set(reuseTable);
    }

    public String getIps() {
        return ips.get();
    }

    public void setIps(String ips) {
        this.ips.set(ips);
    }

    public int getMaxLineLimit() {
        return maxLineLimit.get();
    }

    public void setMaxLineLimit(int maxLineLimit) {
        this.maxLineLimit.set(maxLineLimit);
    }

    public int getMaxFileLimit() {
        return maxFileLimit.get();
    }

    public void setMaxFileLimit(int maxFileLimit) {
        this.maxFileLimit.set(maxFileLimit);
    }

    /**
     * Runs the parent test first, so an unreachable database stops the check before any schema
     * lookup or creation. GpfdistManager is checked last, after the schema is in place.
     */
    @Override
    public void testConnection() throws Exception {
        super.testConnection();
        String[] schemas = DataCoreUtils.getDatabaseSchema(this);
        //如果没有gpfdist_temp，自动创建
        if (Arrays.stream(schemas).noneMatch(schema -> schema.equals("gpfdist_temp"))) {
            // The schema name match above is exact and case-sensitive. Creation uses its own
            // connection and statement, and try-with-resources closes both even if CREATE SCHEMA
            // fails.
            try (Connection connection = this.createConnection();
                 Statement statement = connection.createStatement()) {
                statement.execute("CREATE SCHEMA gpfdist_temp");
            }
        }
        GpfdistManager.getInstance().check();
    }
}

/*
 * Derives binlog client connection details from the JDBC URL and credentials of a pooled
 * connection.
 */
package com.fr.dp.datasource.ri.reader;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.ri.reader.binlog.ClientConnectionInfo;

import java.net.URI;

public class BinlogUtils {

    private final static int MYSQL_DEFAULT_PORT = 3306;

    public static ClientConnectionInfo getConnectionInfo(String dbName) {
        DPRdbmsConnection dpConn = DPConnectionPool.getRdbmsConnection(dbName);
        URI jdbcUrl = URI.create(dpConn.getUrl().substring(5));
        return new ClientConnectionInfo(
                jdbcUrl.getHost(),
                jdbcUrl.getPort() == -1 ? MYSQL_DEFAULT_PORT : jdbcUrl.getPort(),
                dpConn.getUser(), dpConn.getPassword());
    }
}

/*
 * Builds each connection from the pooled connection definition plus the dialect's default
 * connection properties, passing only the properties that the URL's query string does not already
 * mention.
 */
package com.fr.dp.datasource.service;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.log.DPLogger;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

/**
 * Description :每次获取connection都使用新的
 */
public class IndependentExecutor extends JDBCExecutor {

    public IndependentExecutor(String dbName) {
        super(dbName);
    }

    @Override
    public Connection getConnection() {
        DPRdbmsConnection connection = DPConnectionPool.getRdbmsConnection(dbName);
        DPDialect dialect = connection.getDialect();
        Map<String, String> connProperties = new HashMap<>();
        Map<String, String> innerProperties = dialect.connProperties();
        try {
            String url = connection.getUrl();
            String paramString = url.substring(url.indexOf("?") + 1).toLowerCase();
            innerProperties.forEach((key, value) -> {
                // 只补充网址参数中未出现的属性
                if (!paramString.contains(key.toLowerCase())) {
                    connProperties.put(key, value);
                }
            });
        } catch (Exception e) {
            // If building the filtered map fails, all dialect properties are passed instead.
            DPLogger.getLogger().error(e.getMessage(), e);
            return connection.getConnection(innerProperties);
        }
        return connection.getConnection(connProperties);
    }
}

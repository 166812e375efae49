/*
 * Holds a JDBC connection together with its database name and URL; the constructor is the only
 * place the three values are set, and getters are the only way to read them.
 */
package com.solberix.api.sql.temporary;

import com.fr.common.annotations.Open;

import java.sql.Connection;

@Open
public class CrossConnect {

    /**
     * 数据库连接
     */
    private Connection connection;

    /**
     * 数据库的名字
     */
    private String dbName;


    /**
     * 当前connection对应的url
     */
    private String url;

    /**
     * Stores the arguments as given without checking any of them for null.
     */
    public CrossConnect(Connection connection, String dbName, String url) {
        this.connection = connection;
        this.dbName = dbName;
        this.url = url;
    }

    public Connection getConnection() {
        return connection;
    }

    public String getDbName() {
        return dbName;
    }

    public String getUrl() {
        return url;
    }
}

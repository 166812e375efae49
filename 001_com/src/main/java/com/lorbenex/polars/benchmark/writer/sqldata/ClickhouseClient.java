/*
 * Opens JDBC connections to ClickHouse, loading the driver class by name before each DriverManager
 * call. The interface method takes address and credentials from the caller and turns any failure
 * into an unchecked exception whose message is the class name plus a fixed text; the no-argument
 * overload uses the class constants and passes the checked exceptions on.
 */
package com.lorbenex.polars.benchmark.writer.sqldata;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * 数据库连接工具类
 */
public class ClickhouseClient implements  DataBaseClient {

    public static final String URL = "jdbc:clickhouse://192.168.5.94:8125";
    public static final String USER = "default";
    public static final String PASSWORD = "";

    @Override
    public Connection getConnection(String url, String usr, String password) {
        try {
            Class.forName("ru.yandex.clickhouse.ClickHouseDriver");
            return DriverManager.getConnection(url, usr, password);
        } catch (ClassNotFoundException | SQLException e) {
            throw new RuntimeException(getClass().getSimpleName() + "get database connection failed");
        }
    }

    public  Connection getConnection() throws ClassNotFoundException, SQLException {
        Class.forName("ru.yandex.clickhouse.ClickHouseDriver");
        return DriverManager.getConnection(URL, USER, PASSWORD);
    }
}

/*
 * Supplies a JDBC connection from a URL, user name and password.
 */
package com.lorbenex.polars.benchmark.writer.sqldata;

import java.sql.Connection;

public interface  DataBaseClient {

    Connection getConnection(String url, String usr, String password);
}

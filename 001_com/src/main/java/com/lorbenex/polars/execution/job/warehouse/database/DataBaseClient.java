/*
 * Supplies JDBC connections from a URL, user and password.
 */
package com.lorbenex.polars.execution.job.warehouse.database;

import java.sql.Connection;

public interface DataBaseClient {
    Connection getConnection(String url, String usr, String password);
}

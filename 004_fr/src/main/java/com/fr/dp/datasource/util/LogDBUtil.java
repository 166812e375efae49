/*
 * Runs a single-value query against an embedded log database reached through a JDBC driver loaded
 * by class name and returns the first column of the first row as a long. Any failure gives 0.
 */
package com.fr.dp.datasource.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * 查log相关库
 */
public class LogDBUtil {

    public static long getNumResult(String sql) {
        try (Connection swiftConn = getSwiftConn()) {
            if (swiftConn == null) {
                return 0L;
            }
            try (Statement stmt = swiftConn.createStatement();
                 ResultSet resultSet = stmt.executeQuery(sql)) {
                // The result of next is not checked; on an empty result getLong throws and the
                // catch returns 0.
                resultSet.next();
                return resultSet.getLong(1);
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static Connection getSwiftConn() {
        try {
            Class.forName("com.fr.swift.jdbc.Driver");

            return DriverManager.getConnection("jdbc:swift:emb://default", "" , "");
        } catch (Exception e) {
            return null;
        }
    }
}

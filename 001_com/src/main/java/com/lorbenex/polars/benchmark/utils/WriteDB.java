/*
 * Loads rows into a MySQL database through JDBC batches. createConnection turns auto-commit off,
 * so nothing is stored until writeData commits. createTale can create a five-column table and
 * prepares an insert into it, which the first writeData fills with random values. The second
 * writeData inserts current timestamps into test_timestamp_zone, and run opens a connection and
 * writes one such row.
 */
package com.lorbenex.polars.benchmark.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Random;

public class WriteDB {
    static String JDBC_DRIVER = "com.mysql.cj.jdbc.Driver";
    static String URL = "";
    static String USER = "";
    static String PASSWORD = "";

    /**
     * Returns null after printing the stack trace on any failure, so callers have to check for
     * null.
     */
    static Connection createConnection() {
        Connection conn = null;
        try {
            Class.forName(JDBC_DRIVER);
            conn = DriverManager.getConnection(URL, USER, PASSWORD);
            conn.setAutoCommit(false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (conn != null)
            System.out.println("Connection successed!");

        return conn;
    }

    /**
     * With isCreated false, it runs the CREATE TABLE first; with true, it assumes the table
     * already exists. Either way it returns an insert that takes five values in column order, or
     * null after printing the error.
     */
    static PreparedStatement createTale(Connection conn, String tableName, boolean isCreated) {
        try {
            // 如果未创建，就创建测试表
            if (!isCreated) {
                String createSql = "create table " + tableName + "(txt1 varchar(255)," +
                        "txt2 varchar(255)," +
                        "txt3 varchar(255)," +
                        "num1 integer(10)," +
                        "num2 integer(10))";
                try (Statement stmt = conn.createStatement()) {
                    stmt.executeUpdate(createSql);
                }
            }
            // 生成 Insert 效率快的 PrepareStatement
            String querySql = "insert into " + tableName + " values(?, ?, ?, ?, ?)";
            return conn.prepareStatement(querySql);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the batch and commits every 5000 rows, then flushes the remainder after the loop. With
     * writeLine 12000, the flush at i 5000 commits rows 0–4999, the one at i 10000 commits rows
     * 5000–9999, and the final flush commits the last 2000. On an error it rolls back only the
     * uncommitted batch and rethrows as a RuntimeException, so chunks already committed stay
     * stored.
     */
    static void writeData(Connection conn, PreparedStatement pstmt, int writeLine) {
        Random r = new Random();
        try {
            for (int i = 0; i < writeLine; ++i) {
                // The i > 4999 guard skips i 0, where i % 5000 is also 0 but nothing has been
                // batched yet.
                if (i > 4999 && i % 5000 == 0) {
                    // 每 5000 行执行一次 Insert，可改
                    pstmt.executeBatch();
                    conn.commit();
                    System.out.println("Executed " + i);
                }
                // nextInt(26) returns 0–25, so adding 97 gives a lowercase letter from a to z and
                // adding 65 gives an uppercase letter from A to Z.
                char ch = (char) (r.nextInt(26) + 97);
                String str1 = ch + "";
                ch = (char) (r.nextInt(26) + 65);
                String str2 = ch + "";
                ch = (char) (r.nextInt(26) + 97);
                String str3 = ch + "";
                pstmt.setString(1, str1);
                pstmt.setString(2, str2);
                pstmt.setString(3, str3);
                // Both numeric columns get a value from 0 to 9.
                pstmt.setInt(4, r.nextInt(10));
                pstmt.setInt(5, r.nextInt(10));
                pstmt.addBatch();
            }
            pstmt.executeBatch();
            conn.commit();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (conn != null) {
                    conn.rollback();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Uses the same 5000-row batching, but each row holds the current time, taken before the flush
     * check. The loop sleeps 10 ms per row, so consecutive timestamps are at least about 10 ms
     * apart. Unlike the other overload, errors are only printed, with no rollback and no rethrow.
     */
    static void writeData(Connection conn, int writeLine) {
        String insertSql = "insert into test_timestamp_zone values(?)";
        try (PreparedStatement pstmt = conn.prepareStatement(insertSql)) {
            for (int i = 0; i < writeLine; ++i) {
                long start = new Date().getTime();
                if (i > 4999 && i % 5000 == 0) {
                    // 每 5000 行执行一次 Insert，可改
                    pstmt.executeBatch();
                    conn.commit();
                    System.out.println("Executed " + i);
                }



                pstmt.setTimestamp(1,new Timestamp(start));

                pstmt.addBatch();
                System.out.println(new Timestamp(start));
                Thread.sleep(10);
            }
            pstmt.executeBatch();
            conn.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The connection is closed by try-with-resources after writeData has committed its single row.
     */
    public static void run(){

        // 创建链接
        try (Connection conn = createConnection()) {
            // 写数据
            writeData(conn,1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

/*
 * Generates JDBC load on its own. createConnection turns auto-commit off, so every write path must
 * commit itself. createTale can create a five-column table and returns a prepared insert for it,
 * which the first writeData fills with random rows, committing every 5000. The second writeData
 * inserts current timestamps, one row per 10 ms, into a fixed table, and run drives that for a
 * single row.
 */
package com.solberix.booster.analysis.fast.benchmark.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Random;

public class WriteDB {
    /**
     * 数据库驱动类的名称，属于硬编码，需要额外导入相关的包
     */
    static String JDBC_DRIVER = "com.mysql.cj.jdbc.Driver";

    /**
     * 数据库的地址
     */
    static String URL = "";
    /**
     * 数据库的用户
     */
    static String USER = "";
    /**
     * 数据库的密码
     */
    static String PASSWORD = "";

    /**
     * 连接数据库
     *
     * @return 数据库的链接，失败时为 null
     */
    static Connection createConnection() {
        // On any failure, the catch prints the error and returns null, so callers must check the
        // result before use.
        Connection conn = null;
        try {
            //Class.forName()通过加载DB驱动
            Class.forName(JDBC_DRIVER);
            //Connection对象，设置对哪个数据库的联接
            conn = DriverManager.getConnection(URL, USER, PASSWORD);

            // 设置是否不自动提交数据库的操作
            conn.setAutoCommit(false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (conn != null) {
            System.out.println("Connection successed!");
        }

        return conn;
    }


    /**
     * 创建表格以及连接
     *
     * @param conn     数据库的链接
     * @param name     创建表格的名字
     * @param isCreate 表格是否已创建
     * @return PreparedStatement：与connection相似，但是可以添加参数用于动态的sql语句
     */
    static PreparedStatement createTale(Connection conn, String name, boolean isCreate) {


        try {
            // PreparedStatement：与connection相似，但是可以添加参数用于动态的sql语句
            PreparedStatement ps = null;

            // 创建表格
            if (!isCreate) {
                // The columns match the five placeholders that writeData sets: three strings, then
                // two integers. When isCreate is true, this step is skipped and only the insert is
                // prepared.
                String createSql = "create table " + name + "(txt1 varchar(255),txt2 varchar(255),txt3 varchar(255),num1 integer(10),num2 integer(10))";

                // Statement:用于执行创建表格的语句
                try (Statement stmt = conn.createStatement()) {
                    stmt.executeUpdate(createSql);
                }
            }

            // 添加数据
            String querySql = "insert into " + name + " values(?, ?, ?, ?, ?)";
            // The statement is returned open for the caller to close; any exception along the way
            // yields null instead.
            ps = conn.prepareStatement(querySql);
            return ps;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 通过批量提交的方法写入数据
     *
     * @param conn      数据库链接
     * @param ps        ？号变量变为实际参数数据
     * @param writeLine 写入数据库的行数
     */
    static void writeData(Connection conn, PreparedStatement ps, int writeLine) {
        // 自定变量
        char ch;
        String str1 = "";
        String str2 = "";
        String str3 = "";
        // 创建随机种子用来生成随机数
        Random seed = new Random();

        try {
            // A flush runs when i is 5000, 10000 and so on, before row i is added. For writeLine
            // 12000, commits happen at 5000 (rows 0 to 4999) and at 10000 (rows 5000 to 9999), and
            // the final call below commits the last 2000 rows.
            for (int i = 0; i < writeLine; i++) {
                // 当写入数据库的数据量超过5000行时使用批量提交
                if ((i > 5000 - 1) && (i % 5000) == 0) {
                    // 执行语句，将数据提交到数据库
                    ps.executeBatch();
                    // 提交对数据库的操作
                    conn.commit();
                    System.out.println("Executed " + i);
                }

                // 生成随机字符串
                // 生成小写的字符串
                ch = (char) (97 + seed.nextInt(26));
                str1 = ch + "";
                // 生成大写的字符串
                ch = (char) (65 + seed.nextInt(26));
                str2 = ch + "";
                // 再次生成小写的字符串
                ch = (char) (97 + seed.nextInt(26));
                str3 = ch + "";

                // 通过序号一次填入相应的值
                ps.setString(1, str1);
                ps.setString(2, str2);
                ps.setString(3, str3);
                // Each integer column gets a value from 0 to 9.
                ps.setInt(4, seed.nextInt(10));
                ps.setInt(5, seed.nextInt(10));

                // 一个语句存储结束
                ps.addBatch();
            }

            // 最后剩下数量的语句进行存储和提交
            ps.executeBatch();
            conn.commit();

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (conn != null) {
                    // Rollback undoes only rows since the last commit; batches already committed
                    // stay, and the error is then rethrown.
                    conn.rollback();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * 通过批量提交的方法写入数据
     *
     */
    static void writeData(Connection conn, int writeLine) {
        try {
            // 添加数据
            String querySql = "insert into test_timestamp_zone values(?)";
            try (PreparedStatement ps = conn.prepareStatement(querySql)) {

                for (int i = 0; i < writeLine; i++) {
                    // The time is read once per row, and the 10 ms sleep below keeps successive
                    // timestamps at least 10 ms apart.
                    long time = new Date().getTime();
                    // 当写入数据库的数据量超过5000行时使用批量提交
                    if ((i > 5000 - 1) && (i % 5000) == 0) {
                        // 执行语句，将数据提交到数据库
                        ps.executeBatch();
                        // 提交对数据库的操作
                        conn.commit();
                        System.out.println("Executed " + i);
                    }
                    ps.setTimestamp(1, new Timestamp(time));
                    // 一个语句存储结束
                    ps.addBatch();
                    System.out.println(new Timestamp(time));
                    Thread.sleep(10);
                }

                // 最后剩下数量的语句进行存储和提交
                ps.executeBatch();
                conn.commit();
            }

        } catch (Exception e) {
            // Exceptions are only printed here, with no rollback; already committed batches stay,
            // and uncommitted rows stay pending on the non-auto-commit connection.
            e.printStackTrace();
        }
    }
    public static void run() {
        // try-with-resources closes the connection once the single timestamp row has been written.
        try (Connection connection = createConnection()) {
            writeData(connection, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

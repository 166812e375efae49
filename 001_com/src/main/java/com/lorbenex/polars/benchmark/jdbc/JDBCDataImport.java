/*
 * Loads table data into the database selected by dbName. main takes the data folder and the path
 * of the properties file. importTables reads the driver's create-table script from the data
 * folder, splits it on ';' and handles each piece in order. For each table, importTable opens a
 * fresh connection, drops and re-creates the table, then asks the driver to load its data. A
 * failure while creating or loading one table is logged and the next table still runs, but a piece
 * whose table name cannot be parsed stops the whole run.
 */
package com.lorbenex.polars.benchmark.jdbc;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.jdbc.driver.DBDriver;
import com.lorbenex.polars.benchmark.jdbc.driver.DuckDBDriver;
import com.lorbenex.polars.benchmark.jdbc.driver.OmnisciDBDriver;
import com.lorbenex.polars.benchmark.jdbc.driver.StarrocksDBDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 数据import
 */
public class JDBCDataImport {
    private static final Logger LOGGER = LoggerFactory.getLogger(JDBCDataImport.class);
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("arg0: 必须提供 data 文件夹路径");
            System.out.println("arg1: 必须提供 benchmark.properties 文件路径");
            return;
        }
        // StarrocksDBDriver reads its settings in its constructor, so the configuration must be
        // loaded before any driver is built.
        BenchmarkConf.init(args[1]);
        String type = BenchmarkConf.getProperties().getProperty("dbName", "not set");
        switch (type) {
            case "omnisci":
                importTables(args[0], new OmnisciDBDriver());
                break;
            case "starrocks":
                importTables(args[0], new StarrocksDBDriver());
                break;
            case "duck":
                importTables(args[0], new DuckDBDriver());
                break;
            default:
                System.out.println("not support type : " + type);
        }
    }

    /**
     * 导入数据
     * @param path data 文件夹路径
     * @param driver database driver
     */
    private static void importTables(String path, DBDriver driver) {
        Arrays.stream(getTableSQLs(path, driver)).forEach(tableSql -> importTable(driver, path, tableSql));
    }

    /**
     * 读取建表SQL
     * @param path data 文件夹路径
     * @param driver database driver
     * @return {@link String[]} 建表SQL集合
     */
    private static String[] getTableSQLs(String path, DBDriver driver) {
        File file = Paths.get(path).resolve(driver.getCreateTableSqlFileName()).toFile();
        // Blank pieces, such as the text after the last ';', are skipped later by importTable.
        return readToString(file).split(";");
    }

    private static String readToString(File file) {
        long fileLength = file.length();
        byte[] filecontent;
        // The buffer is sized from file.length(), and the bytes are decoded with the platform
        // default charset.
        filecontent = new byte[(int) fileLength];
        try (FileInputStream in = new FileInputStream(file)) {
            in.read(filecontent);
        } catch (IOException e) {
            LOGGER.error(e.getMessage());
            throw new RuntimeException(e);
        }
        return new String(filecontent);
    }

    /**
     * 创建连接，打印SQL
     * @param driver database driver
     * @param dataPath data 文件夹路径
     * @param tableSql 表SQL
     */
    private static void importTable(DBDriver driver, String dataPath, String tableSql) {
        String tableName = getTableName(tableSql);
        // An empty name marks a blank piece, which is skipped.
        if (tableName.equals("")) {
            return;
        }
        try (Connection connection = driver.createConnection()) {
            System.out.println("try to create table : " + tableName);
            try (Statement statement = connection.createStatement()) {
                System.out.println(tableSql);
                // Dropping first lets the import be rerun over tables that already exist.
                statement.execute("drop table if exists " + tableName);
                statement.executeUpdate(tableSql);
                System.out.printf(" create table %s success%n", tableName);
            } catch (Throwable t) {
                LOGGER.error(" create table {} failed \n{}", tableName, t.getMessage());
                // The outer catch below catches this rethrow, so a failed create skips loading
                // that table and the next table still runs.
                throw new RuntimeException(t);
            }
            driver.importData(connection, tableName, dataPath);
        } catch (Exception e) {
            // Only the message is logged; the error does not reach importTables.
            LOGGER.error(e.getMessage());
        }
    }

    /**
     * 获取表名
     * @param sql sql
     * @return {@link String} 表名
     */
    private static String getTableName(String sql){
        if (sql.trim().isEmpty()) {
            return "";
        }
        try {
            // Takes the text between the first 'create table' and the first '(', matched
            // case-sensitively; e.g. 'create table orders (o_id int)' gives 'orders'.
            return sql.substring(sql.indexOf("create table") + "create table".length(),sql.indexOf("(")).trim();
        }catch (Exception e){
            LOGGER.error("get table name failed, sql is " + sql);
            throw new RuntimeException(e);
        }
    }

}

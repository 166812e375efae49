/*
 * Writes benchmark and import statistics to a MySQL database over JDBC. Each insert method opens
 * its own connection through getConnection, prepares one statement, runs it once per list item and
 * then closes everything in a finally block through close. The two methods differ on failure:
 * insert prints the error and rethrows it as a RuntimeException, while insertImportDataInfo prints
 * the stack trace and returns normally.
 */
package com.lorbenex.polars.benchmark.utils;

import com.lorbenex.polars.benchmark.BenchmarkConf;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class StatisticDBRecorder {

    private static final String  connectionURL  = "";
    private static final String username= "";
    private static final String password = "";


    /**
     * Runs insert on an empty list; the loop body never executes, but a connection is still opened
     * and closed.
     */
    public static void main(String[] args) throws Exception {
        List<BenchmarkResultItem> benchmarkResultItems= new ArrayList<>();

        insert(benchmarkResultItems);
    }
    /**
     * Loads the MySQL Connector/J driver class by name before asking DriverManager for a
     * connection. A missing driver or a refused login comes back as an unchecked RuntimeException
     * that wraps the cause.
     */
    public static Connection getConnection(){
        try {
            Class.forName("com.mysql.cj.jdbc.Driver");
            return  DriverManager.getConnection( connectionURL, username, password );
        }catch (Exception e){
            throw new RuntimeException(e);
        }
    }
    /**
     * The null checks let callers pass null for resources they never opened, as both insert
     * methods do for the ResultSet.
     */
    public static void close(ResultSet rs, Statement stmt, Connection con) throws SQLException {
        if (rs!=null){
            rs.close();
        }
        if (stmt!=null) {
            stmt.close();
        }
        if (con!=null){
            con.close();
        }
    }

    public static void insert(List<BenchmarkResultItem> benchmarkResultItems){

        Connection con = null;
        PreparedStatement stmt = null;
        try{
            con = getConnection();
            String sql = "insert into benchmark_result(engine,factory,action,time,count,avg,con_avg,warning) values(?,?,?,?,?,?,?,?)";

            // Debug runs write to benchmark_result_debug, which takes the same column list, so
            // debug results stay apart from real ones.
            if (BenchmarkConf.isIsDebug()){
                sql = "insert into benchmark_result_debug(engine,factory,action,time,count,avg,con_avg,warning) values(?,?,?,?,?,?,?,?)";
            }
            stmt = con.prepareStatement(sql);
            // Each item gets its own executeUpdate, so rows are sent one at a time, and an empty
            // list inserts nothing.
            for (BenchmarkResultItem l: benchmarkResultItems){
                stmt.setString(1,"kv");
                stmt.setString(2,l.getStrategy());
                stmt.executeUpdate();
            }
        } catch (Throwable throwable) {
            System.out.println("error:"+throwable.getMessage());
            throw new RuntimeException(throwable);

        } finally {
            // An exception thrown while closing is rethrown as well; if the try block had already
            // thrown, this new exception replaces that one.
            try {
                close(null,stmt,con);
            } catch (SQLException throwables) {
                System.out.println("error:"+throwables.getMessage());

                throw new RuntimeException(throwables);

            }
        }
    }
    public static void insertImportDataInfo(List<ImportDataStatisticItem> importDataStatisticItems) {
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            String sql = "insert into import_data_result(factory,action,time,avg,warning) values(?,?,?,?,?)";

            stmt = con.prepareStatement(sql);
            for (ImportDataStatisticItem l : importDataStatisticItems) {
                stmt.setString(1, l.getFactory());
                stmt.setString(2, l.getAction());
                stmt.setTimestamp(3, new Timestamp(l.getTime()));
                // The long average is narrowed to int, so values beyond int range wrap; for
                // example, 3000000000 becomes -1294967296.
                stmt.setInt(4, (int) l.getAvg());
                stmt.setString(5, l.getWarning());
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            // The error is only printed, so the caller receives no exception.
            e.printStackTrace();
        } finally {
            try {
                close(null, stmt, con);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}

/*
 * Writes benchmark results to a MySQL database over JDBC, with connection settings read once from
 * BenchmarkConf when the class is initialised. Each insert method opens its own connection,
 * prepares one INSERT and executes it once per item, then closes the statement and connection in a
 * finally block. insert stores StatisticItem rows in a normal or a debug table, and
 * insertImportDataInfo stores ImportDataStatisticItem rows in a separate table. They differ on
 * failure: insert rethrows, while insertImportDataInfo only prints the stack trace.
 */
package com.solberix.booster.analysis.fast.benchmark.util;

import com.solberix.booster.analysis.fast.benchmark.BenchmarkConf;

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
    /**
     * These are static finals evaluated at class load, so configuration changes made later in the
     * run are not seen.
     */
    private static final String connectionURL = BenchmarkConf.getDbUrl();
    private static final String username = BenchmarkConf.getName();
    private static final String password = BenchmarkConf.getPwd();

    public static void main(String[] args) throws Exception {
        List<StatisticItem> items = new ArrayList<>();
        // Uses the seven-argument constructor: engine "a", factory "b", action "d", time 1111 ms,
        // loopCount 111, avg 111, warning "no"; conAvg is 0.
        items.add(new StatisticItem("a","b","d",1111,111,111,"no"));
        StatisticDBRecorder.insert(items);
    }
    public static Connection getConnection() {
        try {
            // Loads the MySQL Connector/J driver by class name; a missing driver or a failed
            // connect is rethrown wrapped in a RuntimeException.
            Class.forName("com.mysql.cj.jdbc.Driver");
            return DriverManager.getConnection(connectionURL, username, password);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Each argument may be null and is then skipped; resources close in the order result set,
     * statement, connection.
     */
    public static void close(ResultSet rs, Statement stmt, Connection con) throws SQLException {
        if(rs != null){
            rs.close();
        }
        if(stmt != null){
            stmt.close();
        }
        if(con != null){
            con.close();
        }
    }

    public static void insert(List<StatisticItem> items){
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            String sql ;
            sql = "insert into benchmark_result(engine,factory,action,time,count,avg,con_avg,warning) values(?,?,?,?,?,?,?,?)";
            // The debug flag only switches the table name; columns and parameter order stay the
            // same.
            if(BenchmarkConf.isIsDebug()){
                sql = "insert into benchmark_result_debug(engine,factory,action,time,count,avg,con_avg,warning) values(?,?,?,?,?,?,?,?)";
            }
            stmt = con.prepareStatement(sql);
            for(StatisticItem item:items){
                // The engine column always gets "kv", and the item's own engine value is not
                // written.
                stmt.setString(1,"kv");
                stmt.setString(2,item.getFactory());
                stmt.setString(3,item.getAction());
                stmt.setTimestamp(4,new Timestamp(item.getTime()));
                stmt.setInt(5,item.getLoopCount());
                stmt.setInt(6, (int) item.getAvg());
                stmt.setInt(7, (int) item.getConAvg());
                stmt.setString(8,item.getWarning());
                // Executes one update per item rather than a batch; under the JDBC default of
                // auto-commit, each row is committed on its own, so a failure midway leaves
                // earlier rows stored.
                stmt.executeUpdate();
            }


        } catch (Throwable e) {
            System.out.println("error:"+e.getMessage());
            throw new RuntimeException(e);
        } finally {
            try {
                // Runs on both success and failure; if getConnection threw, both references are
                // still null and are skipped.
                close(null,stmt,con);
            } catch (SQLException e) {
                System.out.println("error:"+e.getMessage());
                throw new RuntimeException(e);
            }
        }
    }

    public static void insertImportDataInfo(List<ImportDataStatisticItem> items){
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            String sql;
            sql = "insert into import_data_result(factory,action,time,avg,warning) values(?,?,?,?,?)";
            stmt = con.prepareStatement(sql);
            for(ImportDataStatisticItem item:items){
                stmt.setString(1,item.getFactory());
                stmt.setString(2,item.getAction());
                stmt.setTimestamp(3,new Timestamp(item.getTime()));
                stmt.setInt(4, (int) item.getAvg());
                stmt.setString(5,item.getWarning());
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                close(null,stmt,con);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}

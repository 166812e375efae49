/*
 * Buffers benchmark results and inserts them all into a SQL table in one batch when finish runs. A
 * DataBaseClient supplies the connection; the default constructor and the fallback path use
 * ClickhouseClient. Each result fills the thirty placeholders of one insert statement in a fixed
 * column order, and each batched insert must report exactly one row. SQL failures are logged and
 * rethrown unchecked, and the statement and connection are closed afterwards.
 */
package com.lorbenex.polars.benchmark.writer.sqldata;

import com.lorbenex.polars.benchmark.BenchmarkResultHook;
import com.lorbenex.polars.benchmark.utils.BenchmarkResultItem;
import com.lorbenex.polars.report.common.base.Preconditions;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BenchmarkSqlWriter implements BenchmarkResultHook {

    private static final Logger LOGGER = LoggerFactory.getLogger(BenchmarkSqlWriter.class);

    private static final String TABLE_NAME="default.BenchmarkResultWithFieldInfo";
    /**
     * Results wait here until finish, which does not clear them.
     */
    ObjectArrayList<BenchmarkResultItem> resultItems = new ObjectArrayList<>();
    /**
     * database url
     */
    private String url;
    /**
     * database user name
     */
    private String usr;
    /**
     * database password
     */
    private String password;
    /**
     * tableName
     */
    private String tableName;

    private DataBaseClient dataBaseClient;


    public BenchmarkSqlWriter() {
        this.url = "jdbc:clickhouse://192.168.5.94:8125";
        this.usr = "default";
        this.password = "";
        this.tableName = TABLE_NAME;
        this.dataBaseClient = new ClickhouseClient();
    }

    /**
     * If any of the four strings is null, every setting, the client argument included, is replaced
     * by the ClickHouse defaults; for example a null url with a given client still ends up with a
     * new ClickhouseClient. A null client with all four strings set is kept as given.
     */
    public BenchmarkSqlWriter(String url, String usr, String password, String tableName, DataBaseClient dataBaseClient) {
        if (url == null || usr == null || password == null || tableName == null) {
            // fall back to the default ClickHouse settings
            this.url = ClickhouseClient.URL;
            this.usr = ClickhouseClient.USER;
            this.password = ClickhouseClient.PASSWORD;
            this.tableName = TABLE_NAME;
            this.dataBaseClient = new ClickhouseClient();
        } else {
            this.url = url;
            this.usr = usr;
            this.password = password;
            this.tableName = tableName;
            this.dataBaseClient=dataBaseClient;
        }
    }



    @Override
    public BenchmarkResultHook addResult(BenchmarkResultItem results) {
        resultItems.add(results);
        return this;
    }

    /**
     * 批量插入BenchmarkResultItem数据
     */
    @Override
    public void finish() {
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try {
            // ClickhouseClient reports a failed connection as a RuntimeException, which passes
            // this catch; connection then stays null and finally skips closing it.
            connection = dataBaseClient.getConnection(url, usr, password);
            // The table name is joined into the SQL text, and only the values use placeholders.
            // The column order here fixes the parameter indexes below: runnerIp is 1, fieldInfo is
            // 8, conCpuRunningInfo is 30.
            String sql = "insert into " + tableName +
                    "(runnerIp,categoryName,caseName,categoryEpoch,engine,strategy,systemCpuCount,fieldInfo," +
                    "storageMedium,startTime,endTime,warmCount,warmTime,measureCount,measureTime," +
                    "measurePeakThreadCount,conCount,conTime,conMeasureSize,conFailedCount,threadPoolSize," +
                    "measureGcTime,measureGcCount,measureJvmMemMax,measureJvmMemUsedMax," +
                    "polarsMemMax,polarsMemUsedMax,errorInfo,measureCpuRunningInfo,conCpuRunningInfo) " +
                    "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            preparedStatement = connection.prepareStatement(sql);
            //Adding benchItems to batch processing
            BenchmarkResultItem resultItem = null;
            // One batch entry per buffered result, in the order added; with no results the batch
            // is empty and the count check has nothing to test.
            for (int i = 0; i < resultItems.size(); i++) {
                resultItem = this.resultItems.get(i);
                // Index n binds the nth column named in the insert text, so both lists must change
                // together.
                preparedStatement.setString(1, resultItem.getRunnerIp());
                preparedStatement.setString(2, resultItem.getCategoryName());
                preparedStatement.setString(3, resultItem.getCaseName());
                preparedStatement.setLong(4, resultItem.getCategoryEpoch());
                preparedStatement.setString(5, resultItem.getEngine());
                preparedStatement.setString(6, resultItem.getStrategy());
                preparedStatement.setInt(7, resultItem.getSystemCpuCount());
                preparedStatement.setString(8, resultItem.getFieldInfo());
                preparedStatement.setString(9, resultItem.getStorageMedium());
                preparedStatement.setLong(10, resultItem.getStartTime());
                preparedStatement.setLong(11, resultItem.getEndTime());
                preparedStatement.setInt(12, resultItem.getWarmCount());
                preparedStatement.setLong(13, resultItem.getWarmTime());
                preparedStatement.setInt(14, resultItem.getMeasureCount());
                preparedStatement.setLong(15, resultItem.getMeasureTime());
                preparedStatement.setInt(16, resultItem.getMeasurePeakThreadCount());
                preparedStatement.setInt(17, resultItem.getConCount());
                preparedStatement.setLong(18, resultItem.getConTime());
                preparedStatement.setInt(19, resultItem.getConMeasureSize());
                preparedStatement.setInt(20, resultItem.getConFailedCount());
                preparedStatement.setInt(21, resultItem.getThreadPoolSize());
                preparedStatement.setLong(22, resultItem.getMeasureGcTime());
                preparedStatement.setLong(23, resultItem.getMeasureGcCount());
                preparedStatement.setLong(24, resultItem.getMeasureJvmMemMax());
                preparedStatement.setLong(25, resultItem.getMeasureJvmMemUsedMax());
                preparedStatement.setLong(26, resultItem.getPolarsMemMax());
                preparedStatement.setLong(27, resultItem.getPolarsMemUsedMax());
                preparedStatement.setString(28, resultItem.getErrorInfo());
                preparedStatement.setString(29, resultItem.getMeasureCpuRunningInfo());
                preparedStatement.setString(30, resultItem.getConCpuRunningInfo());
                //add batch to preparedStatement
                preparedStatement.addBatch();
            }
            //execute operation
            int[] ints = preparedStatement.executeBatch();
            // Each entry is the row count of one insert; any value but 1, such as JDBC's
            // SUCCESS_NO_INFO of -2, fails the check. That failure is not a SQLException, so it
            // skips the catch, though finally still closes everything.
            for (int anInt : ints) {
                Preconditions.checkState(anInt == 1, "sql insert error");
            }
        } catch (SQLException e) {
            // Insert failures are logged and rethrown, so the caller is signalled; the rows are
            // not retried.
            LOGGER.error(e.getMessage(), e);
            throw new RuntimeException("BenchmarkSqlWriter write data error", e);
        } finally {
            // The statement is closed before its connection. A failure while closing is rethrown,
            // like insert failures.
            try {
                // Either may still be null if connecting or preparing failed.
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException throwables) {
                LOGGER.error(throwables.getMessage(), throwables);
                // An exception thrown here replaces any exception already leaving the try block.
                throw new RuntimeException("BenchmarkSqlWriter write data error",throwables);
            }

        }

    }


}

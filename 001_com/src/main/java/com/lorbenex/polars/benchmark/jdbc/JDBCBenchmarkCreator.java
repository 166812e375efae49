/*
 * Turns SQL text into benchmarks that run over one shared JDBC connection. The creator holds the
 * connection, the runner address, the category, the case name and the SQL strings, and each create
 * call hands them to a new SQLBenchmark. That benchmark's runOnce executes every statement found
 * in those strings, in order, and returns an empty map.
 */
package com.lorbenex.polars.benchmark.jdbc;

import com.lorbenex.polars.benchmark.AbstractBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

public class JDBCBenchmarkCreator implements BenchmarkCreator {
    private final Connection connection;
    private final String runnerIp;
    private final String categoryName;
    private final String caseName;

    private final String[] sqls;

    public JDBCBenchmarkCreator(Connection connection, String runnerIp, String categoryName, String caseName, String sql) {
        // Wraps a single SQL string, which may hold several ';'-separated statements, as a
        // one-element array.
        this(connection, runnerIp, categoryName, caseName, new String[]{sql});
    }

    public JDBCBenchmarkCreator(Connection connection, String runnerIp, String categoryName, String caseName, String[] sqls) {
        this.connection = connection;
        this.runnerIp = runnerIp;
        this.categoryName = categoryName;
        this.caseName = caseName;
        this.sqls = sqls;
    }

    @Override
    public AbstractBenchmark create(XDBCross cross, String tableSpace) {
        // Every call returns a new benchmark over the same connection and the same SQL array.
        return new SQLBenchmark(runnerIp, categoryName, caseName, sqls, connection);
    }

    public static class SQLBenchmark extends AbstractBenchmark {
        private final String[] sqlss;
        private final Connection connection;

        public SQLBenchmark(String runnerIp, String categoryName, String caseName, String[] sqlss, Connection connection) {
            super(runnerIp, categoryName, caseName);
            this.sqlss = sqlss;
            this.connection = connection;
        }

        @Override
        protected Map<String, Long> runOnce() {
            int count = 0;
            for (String sqls : sqlss) {
                // Statements are cut at every ';', so no statement may contain one; blank pieces,
                // such as the text after a trailing ';', are skipped.
                for (String sql : sqls.split(";")) {
                    if (!sql.trim().isEmpty()) {
                        // executeQuery needs each statement to return a result set; rows are
                        // drained without reading columns, and any SQLException is rethrown
                        // unchecked, ending the run.
                        try (Statement stmt = connection.createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
                            while (rs.next()) {
                            }
                        } catch (SQLException e) {
                            throw new RuntimeException(e);
                        }
                        // Prints a zero-based count of executed statements, e.g. 'q1 0' and then
                        // 'q1 1'.
                        System.out.println(caseName + " " + (count++));
                    }
                }
            }
            return ImmutableMap.of();
        }
    }
}

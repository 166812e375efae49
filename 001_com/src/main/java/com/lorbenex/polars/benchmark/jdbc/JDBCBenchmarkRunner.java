/*
 * Command-line entry that benchmarks SQL query files against one database. main reads
 * benchmark.properties from the home folder given as its single argument, and the dbName key there
 * picks the driver. benchmark then lists the .sql files in home/sql, orders them by the numbers in
 * their names, and registers each file as one case named after it. All cases share one connection
 * opened from the driver, the suite runs them, and the JVM exits after the connection is closed.
 */
package com.lorbenex.polars.benchmark.jdbc;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.jdbc.driver.DBDriver;
import com.lorbenex.polars.benchmark.jdbc.driver.DuckDBDriver;
import com.lorbenex.polars.benchmark.jdbc.driver.OmnisciDBDriver;
import com.lorbenex.polars.benchmark.jdbc.driver.StarrocksDBDriver;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

public class JDBCBenchmarkRunner {
    public static final String CATEGORY_NAME = "benchmark";

    public static final String TABLE_SPACE = "benchmark_ts";


    public static void benchmark(String path, DBDriver driver) throws Exception {
        Path root = Paths.get(path);
        File sqlFile = root.resolve("sql").toFile();
        Preconditions.checkArgument(sqlFile.exists(), "The folder:[%s] is missing", sqlFile.getAbsoluteFile());
        Preconditions.checkArgument(sqlFile.isDirectory(), "The file:[%s] should be folder ", sqlFile.getAbsoluteFile());
        File[] files = sqlFile.listFiles((dir, name) -> name.endsWith(".sql"));
        // sort
        Arrays.sort(files, (o1, o2) -> {
            // Orders names by their digit runs: splitting on every non-digit gives query_2.sql and
            // query_10.sql six empty pieces each, then '2' and '10', and the first pair that is
            // non-empty on both sides compares as 2 - 10 < 0, so query_2 sorts first. An empty
            // piece against a non-empty one compares as strings, and a full tie puts the shorter
            // name first.
            String f1 = o1.getName();
            String[] f1Numbers = f1.split("\\D");
            String f2 = o2.getName();
            String[] f2Numbers = f2.split("\\D");
            for (int i = 0; i < Math.min(f1Numbers.length, f2Numbers.length); i++) {
                if (!f1Numbers[i].isEmpty() && !f2Numbers[i].isEmpty()) {
                    return Integer.parseInt(f1Numbers[i]) - Integer.parseInt(f2Numbers[i]);
                } else if (!f1Numbers[i].equals(f2Numbers[i])) {
                    return f1Numbers[i].compareTo(f2Numbers[i]);
                }
            }
            return f1.length() - f2.length();
        });
        System.out.println("sqls size:" + files.length);
        try (Connection connection = driver.createConnection()) {
            BenchmarkSuite suite = new BenchmarkSuite(null, TABLE_SPACE , new BenchmarkProperties(BenchmarkConf.getProperties()), CATEGORY_NAME);
            for (File sql : files) {
                String name = sql.getName();
                // Strips the .sql suffix, so query_1.sql becomes case query_1; the whole file text
                // becomes that case's SQL.
                name = name.substring(0, name.length() - ".sql".length());
                suite.register(new JDBCBenchmarkCreator(connection, BenchmarkConf.getRunnerIp(), CATEGORY_NAME, name, FileUtils.readFileToString(sql)));
            }
            suite.runAllBenchmarks();
        }
        // Exits with status 0 only after the try block has closed the connection.
        System.exit(0);
    }

    public static void main(String[] args) throws Exception {
        // Without exactly one argument, prints the expected home folder layout and returns.
        if (args.length != 1) {
            System.out.println("必须提供home路径");
            System.out.println("home");
            System.out.println(" |- benchmark.properties");
            System.out.println(" \\- sql");
            System.out.println("    |- query_1.sql");
            System.out.println("    |- query_2.sql");
            System.out.println("    \\- query_3.sql");
            return;
        }

        Path root = Paths.get(args[0]);
        String bmp = root.resolve("benchmark.properties").toString();
        BenchmarkConf.init(bmp);
        // dbName picks the driver; a missing key yields 'not set' and falls to the default branch.
        String type = BenchmarkConf.getProperties().getProperty("dbName", "not set");
        switch (type) {
            case "omnisci":
                benchmark(args[0], new OmnisciDBDriver());
                break;
            case "starrocks":
                benchmark(args[0], new StarrocksDBDriver());
                break;
            case "duck":
                benchmark(args[0], new DuckDBDriver());
                break;
            default:
                System.out.println("not support type : " + type);
        }
    }
}

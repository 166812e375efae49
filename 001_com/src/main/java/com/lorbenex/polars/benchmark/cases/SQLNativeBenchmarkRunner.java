/*
 * Command-line entry point for a suite folder that holds conf/benchmark.properties and a sql
 * directory of .sql files. run loads the configuration, orders the SQL files by the numbers in
 * their names, and registers planner rules and core properties. It then starts a DBManagerServer
 * inside try-with-resources and wraps the server in an XDBCross. It builds a BenchmarkSuite on
 * benchmark_ts and registers the data import case when its path is configured. Finally it passes
 * the server, files and suite to the overridable prepareAndRunSuite.
 */
package com.lorbenex.polars.benchmark.cases;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.block.planner.rule.AggregateCaseToFilter;
import com.lorbenex.polars.block.planner.rule.CoreRules;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyAggregate;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyFilter;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyJoin;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyProject;
import com.lorbenex.polars.block.planner.rule.remove.SimpleRowExpressionFilter;
import com.lorbenex.polars.block.planner.rule.remove.UnionRemoveEmptySource;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.metric.NetworkAddressUtils;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;

public class SQLNativeBenchmarkRunner {

    public static final String TABLE_SPACE = "benchmark_ts";

    public static final String CATEGORY = "native";

    public static void main(String[] args) throws Exception {
        new SQLNativeBenchmarkRunner().run(args);
    }

    protected void run(String[] args) throws Exception {
        // Exactly one argument, the suite folder, is accepted. Otherwise usage text is printed and
        // nothing starts.
        if (args.length != 1) {
            System.out.println("必须提供Suite的文件夹位置");
            System.out.println("参照使用说明");
            return;
        }
        Path root = Paths.get(args[0]);
        Path conf = root.resolve("conf");
        String bmp = conf.resolve("benchmark.properties").toString();
        // BenchmarkConf must be initialized before its home, runner IP and properties are read
        // below.
        BenchmarkConf.init(bmp);
        File sqlFiles = root.resolve("sql").toFile();
        Preconditions.checkArgument(sqlFiles.exists(), "The folder:[%s] is missing", sqlFiles.getAbsoluteFile());
        Preconditions.checkArgument(sqlFiles.isDirectory(), "The file:[%s] should be folder ", sqlFiles.getAbsoluteFile());
        // Only names ending in .sql are kept, and other files in the folder are ignored.
        File[] files = sqlFiles.listFiles((dir, name) -> name.endsWith(".sql"));
        // Names are compared by their digit runs in order, so q2.sql sorts before q10.sql. Both
        // split into ["", n], the empty first parts match, and then 2 - 10 is negative. Where only
        // one side is empty at a position, the parts are compared as strings. Names tied on all
        // shared parts fall back to name length. A digit run beyond int range makes parseInt
        // throw.
        Arrays.sort(files, (first, second) -> {
            String f1 = first.getName();
            String[] f1Numbers = f1.split("\\D");
            String f2 = second.getName();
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
        // Core options passed to the server: join reordering, cross join elimination, two cache
        // switches and the formula translator.
        Properties properties = new Properties();
        properties.put("polars.core.reorder.joins.enabled", "true");
        properties.put("polars.core.eliminate.cross.join.enabled", "true");
        properties.put("polars.core.super.cache.vfs.on", "true");
        properties.put("polars.core.super.cache.dc.on", "true");
        properties.put("polars.formula.translator", "std");
        // Rules are added to the static CoreRules registry before the server is built from the
        // options.
        CoreRules.addRule(new SimpleRowExpressionFilter());
        CoreRules.addRule(new RemoveEmptyAggregate());
        CoreRules.addRule(new RemoveEmptyJoin());
        CoreRules.addRule(new RemoveEmptyProject());
        CoreRules.addRule(new RemoveEmptyFilter());
        CoreRules.addRule(new UnionRemoveEmptySource());
        CoreRules.addRule(new AggregateCaseToFilter());
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()), properties);
        // try-with-resources closes the server even when the suite throws.
        try (DBManagerServer manager = new DBManagerServer(options)) {
            manager.start();
            XDBCross xdbCross = XDBCross.wrapXDB(manager);
            BenchmarkSuite suite = new BenchmarkSuite(xdbCross, TABLE_SPACE, new BenchmarkProperties(BenchmarkConf.getProperties()), "benchmark");
            // The import case is registered only when its dataPath key exists, because that case
            // requires the property.
            if ((BenchmarkConf.getProperties().containsKey(SQLDataImportBenchmark.NAME + ".dataPath"))) {
                suite.register(new SQLDataImportBenchmark.DataImportCreator(BenchmarkConf.getRunnerIp()));
            }
            prepareAndRunSuite(manager, files, suite);
        }
        // System.exit(0) ends the JVM after the server is closed, regardless of any remaining
        // non-daemon threads.
        System.exit(0);
    }

    protected void prepareAndRunSuite(DBManagerServer manager, File[] files, BenchmarkSuite suite) throws Exception {
        String nativeExecutablePath = BenchmarkConf.getProperties().getProperty("NativeBenchmark.nativeExecutablePath");
        BenchmarkConf.getProperties().getProperty("NativeBenchmark.nativeProcessConfig");
        // The port defaults to 17080 when the property is absent. A non-numeric value throws
        // NumberFormatException.
        int port = Integer.valueOf(BenchmarkConf.getProperties().getProperty("NativeBenchmark.nativeProcessPort", "17080"));
        // With an executable configured, the port is replaced by the value that
        // getNotServingLocalPort returns for the configured one.
        if (nativeExecutablePath != null) {
            port = NetworkAddressUtils.getNotServingLocalPort(port);
        }
        throw new UnsupportedOperationException();
    }

}

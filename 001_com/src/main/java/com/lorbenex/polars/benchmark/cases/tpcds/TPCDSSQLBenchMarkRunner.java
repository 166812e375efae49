package com.lorbenex.polars.benchmark.cases.tpcds;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.cases.SQLBenchmarkCreator;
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
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

public class TPCDSSQLBenchMarkRunner {
    public static final String TABLE_SPACE = "TPC-DS_ts";
    public static final String CATEGORY = "TPC-DS";

    public static void main(String[] args) throws Exception {
        new TPCDSSQLBenchMarkRunner().run(args);
    }

    protected void run(String[] args) throws Exception {
        // Without exactly one argument it prints usage hints and returns without starting
        // anything.
        if (args.length != 1) {
            System.out.println("必须提供Suite的文件夹位置");
            System.out.println("参照使用说明");
            return;
        }
        Path root = Paths.get(args[0]);
        Path conf = root.resolve("conf");
        String bmp = conf.resolve("benchmark.properties").toString();
        BenchmarkConf.init(bmp);

        //先加载sql语句的文件夹， 取用sql语句文件
        File tpcdsSqlFile = root.resolve("tpcds/sql").toFile();
        // Both checks run before listing, so listFiles is called only on an existing directory.
        Preconditions.checkArgument(tpcdsSqlFile.exists(), "The folder:[%s] is missing",
                tpcdsSqlFile.getAbsoluteFile());
        Preconditions.checkArgument(tpcdsSqlFile.isDirectory(), "The file:[%s] should be folder ",
                tpcdsSqlFile.getAbsoluteFile());

        File[] files = tpcdsSqlFile.listFiles((dir, name) -> name.endsWith(".sql"));
        // Drops the first six characters and the four-character ".sql" suffix, then parses the
        // rest as an int. Files therefore run in numeric order, with 2 before 10 rather than after
        // it. A name whose middle is not a number throws NumberFormatException.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                String f1 = o1.getName();
                int idx1 = Integer.parseInt(f1.substring(6, f1.length() - 4));
                String f2 = o2.getName();
                int idx2 = Integer.parseInt(f2.substring(6, f2.length() - 4));
                return idx1 - idx2;
            }
        });
        System.out.println("tpcds sqls size:" + files.length);
        Properties properties = new Properties();
        // These settings reach the server only through the PolarsOptions built below.
        properties.put("polars.core.reorder.joins.enabled", "true");
        properties.put("polars.core.eliminate.cross.join.enabled", "true");
        properties.put("polars.core.super.cache.vfs.on", "true");
        properties.put("polars.core.super.cache.dc.on", "true");
        properties.put("polars.formula.translator", "std");

        // The rules are added through CoreRules before the server is created from the options.
        CoreRules.addRule(new SimpleRowExpressionFilter());
        CoreRules.addRule(new RemoveEmptyAggregate());
        CoreRules.addRule(new RemoveEmptyJoin());
        CoreRules.addRule(new RemoveEmptyProject());
        CoreRules.addRule(new RemoveEmptyFilter());
        CoreRules.addRule(new UnionRemoveEmptySource());
        CoreRules.addRule(new AggregateCaseToFilter());

        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()), properties);
        try (DBManagerServer manager = new DBManagerServer(options)) {
            manager.start();
            XDBCross xdbCross = XDBCross.wrapXDB(manager);
            BenchmarkSuite tpcDs = new BenchmarkSuite(xdbCross, TABLE_SPACE,
                    new BenchmarkProperties(BenchmarkConf.getProperties()), "tpc_ds");
            // The import case is registered only when a data path is configured, and it is
            // registered before the SQL cases are added.
            if (BenchmarkConf.getProperties().containsKey("TPCDSDataImportBenchmark.dataPath")) {
                tpcDs.register(new TPCDSDataImportBenchmark.TPCDSDataImportCreator(BenchmarkConf.getRunnerIp()));
            }
            prepareAndRunSuite(manager, files, tpcDs);
        }
        // Exits with status 0 once the manager has been closed, which also stops any non-daemon
        // threads that are still running.
        System.exit(0);
    }

    protected void prepareAndRunSuite(DBManagerServer manager, File[] files, BenchmarkSuite tpcDs) throws Exception {
        for (int i = 0; i < files.length; i++) {
            File tpcdsSql = files[i];
            String name = tpcdsSql.getName();
            // Strips ".sql" to get the case name; for example, "a1.sql" becomes "a1".
            name = name.substring(0, name.length() - 4);
            tpcDs.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), CATEGORY, name,
                    FileUtils.readFileToString(tpcdsSql)));
        }
        // Runs only after every file has been read and registered.
        tpcDs.runAllBenchmarks();
    }
}

/*
 * Command-line entry that loads benchmark configuration from an optional single argument and runs
 * the TPC-DS SQL suite when the tpcDsSqlPath property is set. runTpcDs adds extra planner rules,
 * starts a database manager that is closed when the run ends, and registers one SQL case per .sql
 * file in numeric order before running them all. Every outcome leaves through System.exit, with
 * status 1 after any logged Throwable. runDictionary builds the same kind of suite from the
 * dictionary cases.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.benchmark.cases.SQLBenchmarkCreator;
import com.lorbenex.polars.benchmark.cases.dictionary.AbstractDictionaryBenchmark;
import com.lorbenex.polars.block.planner.rule.CoreRules;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyAggregate;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyFilter;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyJoin;
import com.lorbenex.polars.block.planner.rule.remove.RemoveEmptyProject;
import com.lorbenex.polars.block.planner.rule.remove.SimpleRowExpressionFilter;
import com.lorbenex.polars.block.planner.rule.remove.UnionRemoveEmptySource;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuiltinCaseRunner {
    private static final String TPC_CATEGORY = "TPC-DS";
    private static final Logger LOGGER = LoggerFactory.getLogger(BuiltinCaseRunner.class);
    public static void main(String[] args) throws MetadataStorageManagerException {
        // Only a single argument is taken as a config path; any other count skips init.
        if(args.length==1){
            BenchmarkConf.init(args[0]);
        }
        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()));
        Properties properties = BenchmarkConf.getProperties();
        String tpcDsSqlPath = properties.getProperty("tpcDsSqlPath");// 放置SQL的地址
        int exitStatus = 0;
        try {
            // A missing property skips the suite and still exits with status 0.
            if(tpcDsSqlPath != null) {
                runTpcDs(options,tpcDsSqlPath);
            } else {
                System.out.println("未配置TpcDsSql路径，跳过执行TpcDs用例");
            }
        } catch (Throwable e){
            LOGGER.error(e.getMessage(),e);
            exitStatus = 1;
        } finally {
            // The exit code is 1 after a logged failure. Exiting also stops the non-daemon pool
            // threads, which would otherwise keep the JVM alive.
            System.exit(exitStatus);
        }

    }

    private static void runTpcDs(PolarsOptions options,String sqlFolder)throws  MetadataStorageManagerException, IOException, ClassNotFoundException{
        File tpcdsSqlFolder = new File(sqlFolder);
        // Loading the Calcite JDBC driver class runs its static registration with DriverManager; a
        // missing class throws ClassNotFoundException, which main logs before exiting with 1.
        Class.forName("org.apache.calcite.jdbc.Driver");
        // The six rules are added to CoreRules before the database manager is created and started.
        CoreRules.addRule(new SimpleRowExpressionFilter());
        CoreRules.addRule(new RemoveEmptyAggregate());
        CoreRules.addRule(new RemoveEmptyJoin());
        CoreRules.addRule(new RemoveEmptyProject());
        CoreRules.addRule(new RemoveEmptyFilter());
        CoreRules.addRule(new UnionRemoveEmptySource());
        // The manager is closed after runAllBenchmarks returns or throws.
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            BenchmarkSuite tpcDs = new BenchmarkSuite(
                    XDBCross.wrapXDB(manager),
                    "TPC-DS_ts",
                    new BenchmarkProperties(BenchmarkConf.getProperties()),
                    TPC_CATEGORY,
                    BenchmarkConf.getFieldInfo()
            );
            // listFiles returns null when the folder is missing or not a directory, and the sort
            // then throws, which main turns into exit status 1.
            File[] files = tpcdsSqlFolder.listFiles((dir, fileName) -> fileName.endsWith(".sql"));
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    String f1 = o1.getName();
                    // The key drops the first six characters and the ".sql" suffix, so
                    // "query_12.sql" gives 12 and "query_2" runs before "query_10"; a name without
                    // a number there throws NumberFormatException.
                    int idx1 = Integer.parseInt(f1.substring(6, f1.length()-4));
                    String f2 = o2.getName();
                    int idx2 = Integer.parseInt(f2.substring(6, f2.length()-4));
                    return idx1 - idx2;
                }
            });
            for (int i = 0; i < files.length; i++) {
                File tpcdsSql = files[i];
                String name = tpcdsSql.getName();
                // The ".sql" suffix is removed, so "query_12.sql" becomes case "query_12".
                name = name.substring(0, name.length() - 4);
                // This FileUtils overload reads the file in the platform default charset.
                tpcDs.register(new SQLBenchmarkCreator(BenchmarkConf.getRunnerIp(), TPC_CATEGORY, name, FileUtils.readFileToString(tpcdsSql)));
            }
            tpcDs.runAllBenchmarks();
        }
    }


    /**
     * Same setup as runTpcDs but without extra rules or the Calcite driver, registering every case
     * from AbstractDictionaryBenchmark.cases() into a dictionary suite.
     */
    private static void runDictionary(PolarsOptions options)throws MetadataStorageManagerException{
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            BenchmarkSuite suite = new BenchmarkSuite(
                    XDBCross.wrapXDB(manager),
                    "benchmark_dictionary",
                    new BenchmarkProperties(BenchmarkConf.getProperties()),
                    "DictionaryCase",
                    BenchmarkConf.getFieldInfo()
            );
            AbstractDictionaryBenchmark.cases().forEach(suite::register);
            suite.runAllBenchmarks();
        }
    }
}

/*
 * Runs the VT1KW def benchmark suite against an engine started in this process. It reads benchmark
 * settings from conf/benchmark.properties under the folder given as the only argument, sets engine
 * properties, and adds extra planner rules. It then starts a DBManagerServer behind a local client
 * and wraps it as an XDBCross for a BenchmarkSuite, which runs every registered case.
 * BenchmarkConf.init must come first, because both the engine home path and the suite properties
 * are read from it.
 */
package com.lorbenex.polars.benchmark.cases.vt1kw.def;

import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.cases.vt1kw.VT1KW20ColDataImportBenchmark;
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
import com.lorbenex.polars.core.db.client.LocalDBManagerClient;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

public class VT1KWBIDEFBenchMarkRunner {
    public static void main(String[] args) throws Exception {
        // Exactly one argument is accepted; with none or several, a usage message is printed and
        // main returns before any configuration is read.
        if (args.length != 1) {
            System.out.println("必须提供Suite的文件夹位置");
            System.out.println("参照使用说明");
            return;
        }

        Path root = Paths.get(args[0]);
        Path conf = root.resolve("conf");

        String bmp = conf.resolve("benchmark.properties").toString();
        BenchmarkConf.init(bmp);

        Properties properties = new Properties();
        properties.put("polars.core.reorder.joins.enabled", "true");
        properties.put("polars.core.eliminate.cross.join.enabled", "true");
        properties.put("polars.core.super.cache.vfs.on", "true");
        properties.put("polars.core.super.cache.dc.on", "true");
        properties.put("polars.formula.parser.support_column_name_ref", "true");

        properties.put("polars.core.multi.join", "false");

        // The six rules are added to CoreRules before the options and server are built.
        CoreRules.addRule(new SimpleRowExpressionFilter());
        CoreRules.addRule(new RemoveEmptyAggregate());
        CoreRules.addRule(new RemoveEmptyJoin());
        CoreRules.addRule(new RemoveEmptyProject());
        CoreRules.addRule(new RemoveEmptyFilter());
        CoreRules.addRule(new UnionRemoveEmptySource());

        PolarsOptions options = new PolarsOptions("xdb", Paths.get(BenchmarkConf.getHome()), properties);

        // Try-with-resources closes the manager once all benchmarks finish, or when one throws.
        try (DBManagerService manager = new LocalDBManagerClient(new DBManagerServer(options))) {
            manager.start();

            XDBCross xdbCross = XDBCross.wrapXDB(manager);
            BenchmarkSuite suite = new BenchmarkSuite(xdbCross, "VT1KW", new BenchmarkProperties(BenchmarkConf.getProperties()), "VT1KW");

            // The data import case is registered only when the properties contain a data path key
            // for it, so a run without that key skips the case.
            if (BenchmarkConf.getProperties().containsKey("VT1KW20ColDataImportBenchmark.dataPath")) {
                suite.register(new VT1KW20ColDataImportBenchmark.T1KV20ColDataImportCreator());
            }

            // Cases are registered in join and grouping-set pairs for each definition, with the
            // count variants last.
            suite.register(Def1JoinBenchmark::new);
            suite.register(Def1GroupingSetCTEBenchmark::new);

            suite.register(Def2JoinBenchmark::new);
            suite.register(Def2GroupingSetCTEBenchmark::new);

            suite.register(Def3JoinBenchmark::new);
            suite.register(Def3GroupingSetCTEBenchmark::new);


            suite.register(Def1CountJoinBenchmark::new);
            suite.register(Def1CountGroupingSetCTEBenchmark::new);

            suite.runAllBenchmarks();
        }
        // System.exit(0) runs after the manager is closed and ends the process even if threads
        // started during the run are still alive.
        System.exit(0);
    }
}

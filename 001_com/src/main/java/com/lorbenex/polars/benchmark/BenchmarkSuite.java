/*
 * Runs every registered benchmark case under each configured strategy and sends each result to
 * writers chosen from configuration. runAllBenchmarks first rebuilds the writer list. For each
 * strategy it switches the shared current strategy, then builds a fresh benchmark from each
 * creator in turn, gives it its environment and a new thread pool, and runs it with the suite
 * itself as the hook. addResult and finish forward to every writer, and finish runs even when a
 * case throws.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.benchmark.analyse.AnalyseResultWriterChainCreator;
import com.lorbenex.polars.benchmark.analyse.BenchmarkXDBAnalyzer;
import com.lorbenex.polars.benchmark.utils.BenchmarkResultItem;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.benchmark.writer.BenchmarkCsvWriter;
import com.lorbenex.polars.benchmark.writer.BenchmarkResultXDBWriter;
import com.lorbenex.polars.benchmark.writer.sqldata.BenchmarkSqlWriter;
import com.lorbenex.polars.benchmark.writer.sqldata.ClickhouseClient;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A category of benchmarks run against one engine and table space. Creators are kept in
 * registration order and each builds its benchmark when the suite runs. Every result goes to the
 * writers named by BenchmarkConf's resultHook (Console, CSV, XDB, SQL), which are finished once the
 * suite has run.
 */
public class BenchmarkSuite implements BenchmarkResultHook {
    private static final Logger LOGGER = LoggerFactory.getLogger(BenchmarkSuite.class);
    private static final String ENGINE = "polars";

    private final XDBCross cross;
    private final String tableSpace;
    private final BenchmarkProperties properties;
    private final String categoryName;
    private final String fieldInfo;
    private final List<BenchmarkCreator> creators = new ArrayList<>();
    /**
     * Rebuilt at the start of each run, so writers from an earlier run are dropped; before the
     * first run, addResult and finish reach no writer.
     */
    private final List<BenchmarkResultHook> hooks = new ArrayList<>();

    public BenchmarkSuite(XDBCross cross, String tableSpace, BenchmarkProperties properties, String categoryName) {
        this(cross, tableSpace, properties, categoryName, BenchmarkConf.getFieldInfo());
    }

    public BenchmarkSuite(XDBCross cross, String tableSpace, BenchmarkProperties properties, String categoryName,
                          String fieldInfo) {
        this.cross = cross;
        this.tableSpace = tableSpace;
        this.properties = properties;
        this.categoryName = categoryName;
        this.fieldInfo = fieldInfo;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void register(BenchmarkCreator creator) {
        creators.add(creator);
    }

    /**
     * Runs every case once per configured strategy, each with its own option and thread pool, all
     * under one epoch. With resultAnalyse on, the result table is analysed afterwards.
     */
    public void runAllBenchmarks() {
        // One epoch for the whole run, shared by every strategy and case, so all their infos carry
        // the same value.
        long epoch = System.currentTimeMillis();
        hooks.clear();
        for (String hook : BenchmarkConf.getResultHooks()) {
            hooks.add(createHook(hook));
        }
        try {
            for (String strategy : BenchmarkConf.getStrategies()) {
                // Switched before any benchmark of this strategy is created, so code that reads
                // the current strategy during this pass sees this one.
                BenchmarkContext.switchCurrentStrategy(strategy);
                BenchmarkInfo info = BenchmarkInfo.create(ENGINE, strategy, epoch);
                for (BenchmarkCreator creator : creators) {
                    // A new benchmark per creator and strategy: 2 strategies and 3 creators give 6
                    // benchmarks, each created, run and closed in turn.
                    AbstractBenchmark benchmark = creator.create(cross, tableSpace);
                    BenchmarkOption option = BenchmarkOption.createFromConf(fieldInfo);
                    try {
                        // The pool is sized from this case's own option and handed only to the
                        // benchmark; results come back through this suite's addResult.
                        benchmark.updateEnv(properties, option, Executors.newFixedThreadPool(option.getThreadPoolSize()), info);
                        benchmark.runBenchmark(this);
                    } finally {
                        // Closes the case even when updateEnv or runBenchmark throws; the
                        // exception still propagates, so the remaining cases and strategies are
                        // skipped.
                        benchmark.close();
                    }
                }
            }
        } finally {
            // Writers are finished even after a failure, but then the analysis below is not
            // reached.
            finish();
        }
        if (BenchmarkConf.isAnalyseResult()) {
            AnalyseResultWriterChainCreator.create().print(
                    BenchmarkXDBAnalyzer.create(BenchmarkConf.getResultIp(), BenchmarkConf.getResultPort())
                            .analyseData(categoryName));
        }
    }

    @Override
    public BenchmarkResultHook addResult(BenchmarkResultItem result) {
        // Forwards in configuration order and returns the suite rather than a writer, so calls can
        // chain on it.
        for (BenchmarkResultHook hook : hooks) {
            hook.addResult(result);
        }
        return this;
    }

    @Override
    public void finish() {
        for (BenchmarkResultHook hook : hooks) {
            hook.finish();
        }
    }

    /**
     * Names match case-insensitively; an unknown one is warned about and prints to the console.
     */
    private static BenchmarkResultHook createHook(String name) {
        // Trimmed as well as lower-cased, so " CSV " selects the CSV writer.
        switch (name.trim().toLowerCase()) {
            case "console":
                return new BenchmarkConsoleWriter();
            case "csv":
                // A missing csvPath fails here, while the writers are built, before any case runs.
                return new BenchmarkCsvWriter(Preconditions.checkNotNull(BenchmarkConf.getCsvPath(), "The CSV result hook needs csvPath"));
            case "xdb":
                // Without a configured result database the run stops here, before any case.
                Preconditions.checkState(BenchmarkConf.isHaveResultDB(), "The XDB result hook needs resultIp and resultPort");
                return BenchmarkResultXDBWriter.create(BenchmarkConf.getResultIp(), BenchmarkConf.getResultPort());
            case "sql":
                return new BenchmarkSqlWriter(BenchmarkConf.getDatabaseUrl(), BenchmarkConf.getDatabaseUsr(),
                        BenchmarkConf.getDatabasePassword(), BenchmarkConf.getDatabaseTableName(), new ClickhouseClient());
            default:
                LOGGER.warn("Unknown resultHook: " + name);
                return new BenchmarkConsoleWriter();
        }
    }
}

/*
 * Measures the cost of journaling insert-block events to a file. A JournalSubscriber wraps a
 * FileJournal, which in turn writes through a BinaryItemFileAppender, and the subscriber is
 * registered with EventCenter. runOnce raises events and then waits for the appender to drain.
 * main starts a DBManagerServer, applies fixed options through updateEnv and calls runBenchmark.
 * setUp builds the directory, appender, journal and subscriber in that order, and tearDown undoes
 * this in reverse. The appender is the state shared between the journal path and the drain loop in
 * runOnce.
 */
package com.lorbenex.polars.benchmark.cases.base;

import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.bus.EventCenter;
import com.lorbenex.polars.core.bus.Events;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.lorbenex.polars.journal.FileJournal;
import com.lorbenex.polars.journal.JournalSubscriber;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.io.Files;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.tools.store.BinaryItemFileAppenderHelper;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileJournalBenchmark extends AbstractDBBenchmark {

    private static final String NAME = FileJournalBenchmark.class.getSimpleName();
    private static final String CATEGORY = "base";

    private static final Logger LOGGER = LoggerFactory.getLogger(RandomSameDataImportBenchmark.class);
    static int count = 1;

    private String[] columns = {"name", "id", "gender"};
    /**
     * Shared by the FileJournal and by runOnce, which watches its cache to tell when journaling
     * has caught up.
     */
    private BinaryItemFileAppender appender;
    private File journalDir;
    /**
     * Kept so tearDown can unregister the exact instance that setUp registered.
     */
    JournalSubscriber subscriber;

    public FileJournalBenchmark(XDBCross xdbCross, String tableSpace, String runnerIp) {
        super(xdbCross, tableSpace, runnerIp, CATEGORY, NAME);
    }


    public static void main(String[] args) throws MetadataStorageManagerException {
        //check args
        Preconditions.checkArgument(
                args.length == 1,
                "请输入本地Ip");

        String runnerIp = args[0];
        PolarsOptions options = new PolarsOptions(
                "xdb",
                Paths.get(BenchmarkConf.getHome()));

        // Try-with-resources keeps the server open for the whole run and closes it when
        // runBenchmark returns or throws.
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            FileJournalBenchmark eventDispatch = new FileJournalBenchmark(
                    XDBCross.wrapXDB(manager),
                    "DEFAULT_TS",
                    runnerIp);
            // Must run before runBenchmark so the overridden option values apply to the run.
            eventDispatch.updateEnv(
                    new BenchmarkProperties(BenchmarkConf.getProperties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(
                            Runtime.getRuntime().availableProcessors(),
                            new DefaultThreadFactory("benchmark-pool", 1, true)),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            eventDispatch.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected void setUp() {
        super.setUp();
        journalDir = Files.createTempDir();
        appender = BinaryItemFileAppenderHelper.create(journalDir.toPath(),"benchmark");
        // the journal must be built after the appender exists
        subscriber = new JournalSubscriber(new FileJournal(appender),"default journal subscriber");
        // Registration comes last, after the chain down to the appender is complete, so events are
        // only routed to a fully built journal.
        EventCenter.register(subscriber);
    }

    @Override
    protected void tearDown() {
        // Unregistering first stops new events from reaching the journal before the appender is
        // closed with safeClose(100) and its directory is deleted.
        EventCenter.unregister(subscriber);
        appender.safeClose(100);
        FileUtils.deleteQuietly(journalDir);
    }

    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        // Set after super.updateEnv so they replace the passed option values: eight measured
        // rounds, eight warm-up rounds and a con size of 32.
        this.option.setMeasureCount(8);
        this.option.setWarmUpCount(8);
        this.option.setConSize(32);
    }

    @Override
    protected Map<String, Long> runOnce() {
        try {
            // 16 * 4096 = 65536 identical events per call for table t1 in default_ts.
            for (int i = 0; i < 16 * 4096; i++) {
                Events.insertTableBlockEvent(0, "default_ts", "t1", columns, "123345234", 1);
            }
            // The wait makes each call include writing the journaled events out, not only raising
            // them; because it polls every 10 ms, completion can be noticed up to that much late.
            while (!appender.isEmptyCache()){
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, is rethrown unchecked because runOnce
            // declares no checked exceptions.
            throw new IllegalStateException(e);
        }
        return ImmutableMap.of();
    }



}

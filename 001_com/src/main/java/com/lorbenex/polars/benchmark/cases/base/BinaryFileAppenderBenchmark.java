/*
 * Measures how fast a BinaryItemFileAppender takes in a burst of fixed-size binary items and
 * drains them to a temporary directory. The main method starts a DBManagerServer, builds the
 * benchmark, applies its fixed options through updateEnv and then hands control to runBenchmark.
 * setUp, runOnce and tearDown are the overrides the inherited benchmark flow calls around that.
 * setUp creates the directory, the appender and one reusable item. runOnce pushes items and waits
 * for the appender's cache to empty, and tearDown closes the appender before removing the
 * directory.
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
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.io.Files;
import com.lorbenex.polars.spi.data.tools.BinaryItem;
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

public class BinaryFileAppenderBenchmark extends AbstractDBBenchmark {
    private static final String CATEGORY = "base";
    private static final String NAME = BinaryFileAppenderBenchmark.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory.getLogger(RandomSameDataImportBenchmark.class);
    /**
     * Created in setUp and closed in tearDown; runOnce needs it to exist and still be open.
     */
    private BinaryItemFileAppender appender;
    private File appenderDir;
    private BinaryItem item;


    public BinaryFileAppenderBenchmark(XDBCross xdbCross, String tableSpace, String runnerIp) {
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

        // Try-with-resources closes the manager once runBenchmark returns or throws, so all
        // benchmark work has to finish inside this block.
        try (DBManagerService manager = new DBManagerServer(options)) {
            manager.start();
            final BinaryFileAppenderBenchmark eventDispatch = new BinaryFileAppenderBenchmark(
                    XDBCross.wrapXDB(manager),
                    "DEFAULT_TS",
                    runnerIp);
            // updateEnv must run before runBenchmark because it supplies the properties, the
            // options, a worker pool sized to the processor count and the run info.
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
        appenderDir = Files.createTempDir();
        appender = BinaryItemFileAppenderHelper.create(appenderDir.toPath(),"benchmark");
        // Each covert call returns a fresh zero-filled 1024-byte array, so every added item
        // carries the same 1 KiB payload.
        item = new BinaryItem(){
            @Override
            public byte[] covert() {
                return new byte[1024];
            }
        };
    }

    @Override
    protected void tearDown() {
        // The appender is closed before its directory is deleted, so files it still holds are not
        // removed underneath it; deleteQuietly ignores any failure during removal.
        appender.safeClose(100);
        FileUtils.deleteQuietly(appenderDir);
    }

    @Override
    public void updateEnv(BenchmarkProperties properties, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchmarkInfo) {
        super.updateEnv(properties, option, threadPool, benchmarkInfo);
        // These values are set after super.updateEnv, so they replace whatever the passed option
        // held: eight measured rounds, eight warm-up rounds, and 32 for the con size.
        this.option.setMeasureCount(8);
        this.option.setWarmUpCount(8);
        this.option.setConSize(32);
    }

    @Override
    protected Map<String, Long> runOnce() {
        try {
            // 128 * 1024 = 131072 items of 1024 bytes each, so one call queues 128 MiB of payload.
            for (int i = 0; i < 128*1024; i++) {
                appender.add(item);
            }
            // Polling every 10 ms until the cache is empty makes each call include the appender
            // writing everything out, not just the add calls.
            while (!appender.isEmptyCache()){
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, is rethrown unchecked because runOnce
            // declares no checked exceptions.
            throw new IllegalStateException(e);
        }
        // No extra named values are returned for this benchmark.
        return ImmutableMap.of();
    }


}

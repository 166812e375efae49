/*
 * Measures raw memory-copy speed. Each run copies one 1024-byte random block into 1024 × 1024
 * separate 1024-byte buffers, so 1,073,741,824 bytes move per run. setUp fills the source and
 * allocates every buffer once, so runOnce does nothing but System.arraycopy and returns an empty
 * map of extra values. main runs the benchmark standalone against a local embedded server, takes
 * the runner IP as its only argument and prints results to the console.
 */
package com.lorbenex.polars.benchmark.cases;

import com.lorbenex.polars.benchmark.AbstractDBBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkInfo;
import com.lorbenex.polars.benchmark.BenchmarkOption;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.annotation.BenchmarkCase;
import com.lorbenex.polars.benchmark.writer.BenchmarkConsoleWriter;
import com.lorbenex.polars.core.DBManagerServer;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.metadata.MetadataStorageManagerException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 复制 1g 数据的机器性能测试类
 */
@BenchmarkCase
public class MemoryCopy1GBenchmark extends AbstractDBBenchmark {

    public static final String NAME = "MemoryCopy1GBenchmark";

    private static final String CATEGORY = "base";
    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryCopy1GBenchmark.class);

    private String dataPath;


    /**
     * Source block, filled with random bytes in setUp and copied unchanged into every buffer.
     */
    private byte[] data = new byte[1024];
    /**
     * The rows stay null until setUp allocates them; from then on this field holds about 1 GiB of
     * heap.
     */
    private byte[][] buffers = new byte[1024 * 1024][];

    public MemoryCopy1GBenchmark(XDBCross xdbCross, String runTarget, String runnerIP) {
        super(xdbCross, runTarget, runnerIP, CATEGORY, NAME);
    }

    @Override
    public void updateEnv(BenchmarkProperties config, BenchmarkOption option, ExecutorService threadPool, BenchmarkInfo benchInfo) {
        super.updateEnv(config, option, threadPool, benchInfo);
    }

    public static void main(String[] args) throws MetadataStorageManagerException {
        // Exactly one argument, the local IP, is required; otherwise checkArgument throws with the
        // given message.
        Preconditions.checkArgument(args.length == 1, "请输入本地Ip");
        String runnerIp = args[0];
        PolarsOptions polarsOptions = new PolarsOptions(
                "xdb",
                Paths.get(BenchmarkConf.getHome()));
        try (DBManagerService dbManagerService = new DBManagerServer(polarsOptions)) {
            dbManagerService.start();
            MemoryCopy1GBenchmark benchmark = new MemoryCopy1GBenchmark(XDBCross.wrapXDB(dbManagerService),"TPC-DS_ts", runnerIp);
            benchmark.updateEnv(new BenchmarkProperties(new Properties()),
                    BenchmarkOption.defaultOption(),
                    Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()),
                    BenchmarkInfo.create("TODO", "TODO", System.currentTimeMillis()));
            benchmark.runBenchmark(new BenchmarkConsoleWriter());
        }
    }

    @Override
    protected void setUp() {
        super.setUp();

        Random random = new Random();
        random.nextBytes(data);

        // Allocating here keeps the 1,048,576 allocations out of runOnce, which then only copies.
        for(int i=0;i < 1024 * 1024;++i) {
            buffers[i] = new byte[1024];
        }
    }


    @Override
    protected Map<String, Long> runOnce() {
        // Overwrites every buffer on each run, so repeated runs do the same amount of work.
        for(int i=0;i < 1024 * 1024;++i) {
            System.arraycopy(data, 0, buffers[i], 0, 1024);
        }
        // No extra named values are reported for a run.
        return ImmutableMap.of();
    }
}

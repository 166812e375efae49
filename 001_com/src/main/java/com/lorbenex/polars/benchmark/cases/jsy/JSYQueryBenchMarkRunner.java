/*
 * Runs the query benchmarks for the jsy category. It reads a benchmark properties file, starts the
 * driver in debug mode with two cache options off, and registers one PLSBenchmarkCreator for each
 * .pls file found under the plsPath property. The suite then runs every registered benchmark on
 * the default_ts tablespace, and the process exits with status 0 on success or 1 on any exception.
 */
package com.lorbenex.polars.benchmark.cases.jsy;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.benchmark.AbstractBenchmark;
import com.lorbenex.polars.benchmark.BenchmarkConf;
import com.lorbenex.polars.benchmark.BenchmarkCreator;
import com.lorbenex.polars.benchmark.BenchmarkProperties;
import com.lorbenex.polars.benchmark.BenchmarkSuite;
import com.lorbenex.polars.benchmark.XDBCross;
import com.lorbenex.polars.benchmark.cases.PLSBenchmark;
import com.lorbenex.polars.hihidata.register.HihidataModuleRegister;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

public class JSYQueryBenchMarkRunner {

    private static final String space = "default_ts";
    private static final String category = "jsy";

    static {
        // 初始化hihidata环境
        HihidataModuleRegister.setUpEnvironment();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.out.println("请提供benchmark.properties");
            return;
        }
        BenchmarkConf.init(args[0]);

        Properties properties = BenchmarkConf.getProperties();

        File plsDir = new File((String) properties.get("plsPath"));
        // Only files ending in .pls are picked up; if plsPath is not a directory, listFiles gives
        // null and requireNonNull below fails inside the try, giving exit status 1.
        File[] files = plsDir.listFiles((dir, name) -> name.endsWith(".pls"));

        // xdb系统初始化
        Map<String, String> map = new HashMap<>();
        // Both super cache switches are turned off for the whole run.
        map.put("polars.core.super.cache.vfs.on", "false");
        map.put("polars.core.super.cache.dc.on", "false");

        Driver.init(Config.newBuilder().setDebugMode()
                .setServerHomePath(BenchmarkConf.getHome())
                .setProperties(map).build());

        int exitStatus = 0;
        try (Session session = Driver.create()) {
            session.ensureTableSpace(space);
            XDBCross xdb = XDBCross.wrapAPI(session);
            BenchmarkSuite benchmarkSuite = new BenchmarkSuite(xdb, space, new BenchmarkProperties(properties), category);

            for (File file : Objects.requireNonNull(files)) {
                // The case name is the file name, e.g. q1.pls.
                benchmarkSuite.register(new PLSBenchmarkCreator(BenchmarkConf.getRunnerIp(), category, file.getName(), file));
            }

            benchmarkSuite.runAllBenchmarks();

        } catch (Exception e) {
            e.printStackTrace();
            exitStatus = 1;
        } finally {
            // The driver is reset and the process exits, with status 1 after a failure.
            Driver.reset();
            System.exit(exitStatus);
        }
    }

    /**
     * Builds a PLSBenchmark for one .pls file with a single-thread query config.
     */
    public static class PLSBenchmarkCreator implements BenchmarkCreator {
        private final String runnerIp;
        private final String categoryName;
        private final String caseName;
        private final File pls;

        PLSBenchmarkCreator(String runnerIp, String categoryName, String caseName, File pls) {
            this.runnerIp = runnerIp;
            this.categoryName = categoryName;
            this.caseName = caseName;
            this.pls = pls;
        }

        @Override
        public AbstractBenchmark create(XDBCross xdb, String space) {
            try {
                QueryTaskConfig.Builder builder = QueryTaskConfig.newBuilder();
                // The query config uses space default_rs, while the benchmark itself receives the
                // tablespace passed to create.
                builder.setSpaceName("default_rs");
                builder.setThreadLimit(1);

                String memoryCapacity = (String) BenchmarkConf.getProperties().get("memoryCapacity");
                // Without a memoryCapacity property the limit is Integer.MAX_VALUE; a non-numeric
                // value throws and is rethrown unchecked below.
                builder.setMemoryCapacity(memoryCapacity == null ? Integer.MAX_VALUE: Long.parseLong(memoryCapacity));

                return new PLSBenchmark(xdb, space, runnerIp, categoryName, caseName, pls).withConfig(builder.build());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}

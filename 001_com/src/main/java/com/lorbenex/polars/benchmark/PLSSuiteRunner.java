/*
 * Command-line entry that runs every .pls file in a folder under the project root as a benchmark
 * case through an API session. It loads conf/benchmark.properties and conf/pls_suite.properties,
 * takes the folder name and category from the arguments when three are given, then initialises the
 * Driver before creating the session. Each file gets a PLSCreator, which builds its PLSBenchmark
 * only when the suite asks for it with the cross wrapper and table space. The Driver is always
 * reset and the process exits with 0, or 1 after any Throwable.
 */
package com.lorbenex.polars.benchmark;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.Session;
import com.lorbenex.polars.benchmark.cases.PLSBenchmark;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PLSSuiteRunner {
    private static final Logger LOGGER = LoggerFactory.getLogger(PLSSuiteRunner.class);

    public static void main(String[] args) throws IOException {
        displayInfo();
        // Exactly one or three arguments are accepted, so two arguments fail here.
        Preconditions.checkArgument(args.length == 1 || args.length == 3, "参数数量有误");
        String plsFolder = "pls";
        Path root = Paths.get(args[0]);
        Path conf = root.resolve("conf");
        String bmp = conf.resolve("benchmark.properties").toString();
        // BenchmarkConf must be initialised before its runner address and properties are read
        // below.
        BenchmarkConf.init(bmp);
        if (args.length == 3) {
            // The second argument is a folder name resolved against the root, not an absolute
            // path.
            plsFolder = args[1];
        }

        File suiteFolder = root.resolve(plsFolder).toFile();
        Preconditions.checkArgument(suiteFolder.exists(), "The folder:[%s] is missing", args[0]);
        Preconditions.checkArgument(suiteFolder.isDirectory(), "The file:[%s] should be folder ", args[0]);

        File file = conf.resolve("pls_suite.properties").toFile();
        Preconditions.checkArgument(file.exists(), "The file pls_suite.properties is missing");

        Properties properties = new Properties();
        try (FileReader reader = new FileReader(file)) {
            properties.load(reader);
        }

        // categoryName must be present in the file even when the third argument replaces it.
        String categoryName = Preconditions.checkNotNull(properties.getProperty("categoryName"));
        if (args.length == 3) {
            categoryName = args[2];
        }
        String tableSpace = Preconditions.checkNotNull(properties.getProperty("tableSpace"));

        // Only the top folder is scanned, and no sort is applied, so run order follows listFiles,
        // which gives no ordering guarantee.
        File[] files = suiteFolder.listFiles((dir, name) -> name.endsWith(".pls"));
        System.out.println("Target pls size:" + files.length);

        // Driver.init has to come before Driver.create opens the session below.
        Driver.init(Config.newBuilder().setDebugMode()
                .setServerPreferPort(20111)
                .setServerHomePath(root.resolve("data").toString())
                .build());
        int exitStatus = 0;
        try(Session session = Driver.create()) {
            BenchmarkSuite suite = new BenchmarkSuite(
                    XDBCross.wrapAPI(session),
                    tableSpace,
                    new BenchmarkProperties(BenchmarkConf.getProperties()),
                    categoryName
            );
            for (int i = 0; i < files.length; i++) {
                File pls = files[i];
                // The case name is the full file name, ".pls" suffix included.
                suite.register(new PLSCreator(BenchmarkConf.getRunnerIp(), categoryName, pls.getName(), pls));
            }
            suite.runAllBenchmarks();
        } catch (Throwable error) {
            error.printStackTrace();
            exitStatus = 1;
        } finally {
            // The session is already closed by the try block when the Driver is reset.
            Driver.reset();
            System.exit(exitStatus);
        }
    }

    private static void displayInfo() {
        System.out.println("提供两种启动方式");
        System.out.println("1----提供一个参数，此参数为BenchmarkProject文件夹绝对路径");
        System.out.println("2----提供三个参数，第一个参数为BenchmarkProject文件夹绝对路径 " +
                "第二个参数为BenchmarkProject文件夹下存放pls文件的文件夹名 第三个参数为categoryName");
    }

    public static class PLSCreator implements BenchmarkCreator {

        private final String runnerIp;

        private final String categoryName;

        private final String caseName;

        private final File pls;

        /**
         * The arguments are only held until create builds the benchmark.
         */
        public PLSCreator(String runnerIp, String categoryName, String caseName, File pls) {
            this.runnerIp = runnerIp;
            this.categoryName = categoryName;
            this.caseName = caseName;
            this.pls = pls;
        }

        @Override
        public AbstractBenchmark create(XDBCross cross, String tableSpace) {
            // The override declares no checked exception, so the IOException from the PLSBenchmark
            // constructor is wrapped in an unchecked one.
            try {
                return new PLSBenchmark(cross, tableSpace, runnerIp, categoryName, caseName, pls);
            } catch (IOException e) {
                throw new RuntimeException("创建PLSBenchmark失败", e);
            }
        }
    }
}

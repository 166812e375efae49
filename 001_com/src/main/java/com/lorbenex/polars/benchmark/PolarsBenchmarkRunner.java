/*
 * Runs every .pls benchmark case in one folder against a locally started server. It loads
 * conf/benchmark.properties into BenchmarkConf and reads the category and table space from
 * conf/pls_suite.properties. It then starts the Driver with root/data as the server home and
 * registers one PLSCreator per .pls file in a BenchmarkSuite bound to a Session. All cases run,
 * and the driver is reset before the JVM exits. BenchmarkConf.init has to run before the
 * BenchmarkConf getters used later in main.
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

public class PolarsBenchmarkRunner {

    private static final Logger LOGGER = LoggerFactory.getLogger(PolarsBenchmarkRunner.class);

    public static void main(String[] args) throws IOException {

        displayInfo();

        // One argument gives only the project root; three give the root, the .pls folder name and
        // the category name. Any other count is rejected.
        Preconditions.checkArgument(args.length == 1 || args.length == 3, "参数数量有误");

        String plsFolder = "pls";

        Path root = Paths.get(args[0]);

        Path conf = root.resolve("conf");

        // step1 加载配置文件
        String bmp = conf.resolve("benchmark.properties").toString();
        BenchmarkConf.init(bmp);

        // 获取benchmark文件夹
        if (args.length == 3) {
            plsFolder = args[1];
        }
        File suiteFolder = root.resolve(plsFolder).toFile();
        Preconditions.checkArgument(suiteFolder.exists(),
                "The folder:[%s] is missing", args[0]);
        Preconditions.checkArgument(suiteFolder.isDirectory(),
                "The file:[%s] should be folder ", args[0]);

        // 加载suit名称
        File file = conf.resolve("pls_suite.properties").toFile();
        Preconditions.checkArgument(file.exists(), "The file pls_suite.properties is missing");
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(file)) {
            properties.load(reader);
        }

        // The key must exist in pls_suite.properties even when args[2] will override it, because
        // the null check runs before the override.
        String categoryName = Preconditions.checkNotNull(properties.getProperty("categoryName"));
        if (args.length == 3) {
            categoryName = args[2];
        }
        String tableSpace = Preconditions.checkNotNull(properties.getProperty("tableSpace"));

        // Only direct children whose names end in .pls are taken. File.listFiles gives no
        // ordering, so cases are registered in whatever order the file system returns.
        File[] files = suiteFolder.listFiles((d, name) -> name.endsWith(".pls"));
        System.out.println("Target pls size:" + files.length);

        // The session created below depends on this setup: debug mode, preferred port 20111 and a
        // server home under root/data.
        Driver.init(Config
                .newBuilder()
                .setDebugMode()
                .setServerPreferPort(20111)
                .setServerHomePath(root.resolve("data").toString())
                .build());
        int exitStatus = 0;
        // Try-with-resources closes the session before the catch and finally blocks run.
        try (Session session = Driver.create()) {

            // wrapAPI exposes only the Session, so any benchmark that calls chooseCore gets
            // UnsupportedOperationException.
            BenchmarkSuite suite = new BenchmarkSuite(XDBCross.wrapAPI(session), tableSpace,
                    new BenchmarkProperties(BenchmarkConf.getProperties()), categoryName);

            // step5 加载用例
            for (int i = 0; i < files.length; i++) {
                File pls = files[i];
                // The file name becomes the case name, and the category is the one possibly
                // overridden by args[2].
                suite.register(
                        new PLSCreator(BenchmarkConf.getRunnerIp(), categoryName, pls.getName(), pls));
            }
            // step6 运行测试用例、收集数据
            suite.runAllBenchmarks();
        } catch (Throwable error) {
            // Errors are printed, not rethrown. The finally block still resets the driver and
            // exits with status 1, so the exit code shows the failure.
            error.printStackTrace();
            exitStatus = 1;
        } finally {
            Driver.reset();
            System.exit(exitStatus);
        }
    }

    /**
     * Called before the argument check, so the usage text is printed even when the arguments are
     * wrong.
     */
    private static void displayInfo() {
        System.out.println("提供两种启动方式");
        System.out.println("1----提供一个参数，此参数为BenchmarkProject文件夹绝对路径");
        System.out.println(
                "2----提供三个参数，第一个参数为BenchmarkProject文件夹绝对路径" +
                        " 第二个参数为BenchmarkProject文件夹下存放pls文件的文件夹名" +
                        " 第三个参数为categoryName");
    }

    /**
     * Holds the data for one .pls case; create combines it with the cross and table space it is
     * given to build a PLSBenchmark.
     */
    public static class PLSCreator implements BenchmarkCreator {

        private final String runnerIp;
        private final String categoryName;
        private final String caseName;
        private final File pls;

        public PLSCreator(String runnerIp, String categoryName, String caseName, File pls) {
            this.runnerIp = runnerIp;
            this.categoryName = categoryName;
            this.caseName = caseName;
            this.pls = pls;
        }

        @Override
        public AbstractBenchmark create(XDBCross cross, String tableSpace) {
            try {
                return new PLSBenchmark(
                        cross, tableSpace, runnerIp, categoryName, caseName, pls);
            } catch (IOException e) {
                // create declares no checked exceptions, so the IOException from the PLSBenchmark
                // constructor is wrapped in an unchecked one that keeps the cause.
                throw new RuntimeException("创建PLSBenchmark失败", e);
            }
        }
    }
}

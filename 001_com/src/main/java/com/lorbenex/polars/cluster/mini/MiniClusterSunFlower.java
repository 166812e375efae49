/*
 * Command-line tool that runs query plans stored as files against a one-master, one-worker
 * MiniCluster built under a given home directory. main reads its inputs from system properties and
 * supports only the qry type. printQuery starts the cluster, points the process-wide Driver at it
 * in direct mode, ensures the table space, and runs each plan file the requested number of times,
 * printing every result batch and a timing line. Cleanup runs in reverse order: Driver.reset in a
 * finally block, then the cluster is closed by try-with-resources.
 */
package com.lorbenex.polars.cluster.mini;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.api.QueryTask;
import com.lorbenex.polars.api.QueryTaskConfig;
import com.lorbenex.polars.api.Transaction;
import com.lorbenex.polars.api.utils.Utils;
import com.lorbenex.polars.api.utils.Utils4Test;
import com.lorbenex.polars.cluster.mini.tool.ClusterTestSimpleData;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.shell.SunFlower;
import com.lorbenex.polars.spi.data.tools.FormatPrinter;
import com.lorbenex.polars.visual.PolarsVisualRestServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.io.FileUtils;

public class MiniClusterSunFlower {

    public static void main(String[] args) throws Exception {
        String type = System.getProperty("type");
        String home = System.getProperty("polars.home");
        String tableSpace = System.getProperty("tableSpace");
        String path = System.getProperty("path");
        System.out.println("The parameters you entered:");
        System.out.println("type: " + type);
        System.out.println("home: " + home);
        System.out.println("tableSpace: " + tableSpace);
        System.out.println("path: " + path);

        // All four properties are required; if any is missing, the usage text is printed and the
        // process exits with status -1 before the switch, so the switch never sees a null type.
        if (type == null || home == null || tableSpace == null || path == null) {
            printInfo();
            System.exit(-1);
        }
        switch (type) {
            case "qry":
                printQuery(home, tableSpace, path);
                return;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public static void printQuery(String home, String ts, String filePath) throws Exception {
        QueryTaskConfig.Builder configBuilder = QueryTaskConfig.newBuilder();
        // The L suffix keeps this in long arithmetic: 16 * 1024^3 is 17179869184 bytes, which
        // would overflow an int without it.
        configBuilder.setMemoryCapacity(16L * 1024 * 1024 * 1024);
        printQuery(home, ts, filePath, configBuilder.build(), 1);
    }

    public static void printQuery(String home, String ts, String filePath, QueryTaskConfig config, int times) throws Exception {
        try (MiniCluster miniCluster = getMiniCluster(home)) {
            // SunFlower.resolvePLS turns the path argument into the list of plan files run below.
            List<Path> plsFiles = SunFlower.resolvePLS(filePath);
            Config.Builder builder = Config.newBuilder()
                    .setDirectMode()
                    .setServerIP("127.0.0.1")
                    .setServerPreferPort(12701);

            // The process-wide driver, which PolarsVisualRestServer.session comes from.
            Driver.init(builder.build());
            // Must come after Driver.init and before the loop, since every begin below targets
            // this space.
            PolarsVisualRestServer.session.ensureTableSpace(ts);
            try {
                for (Path plsFile : plsFiles) {
                    for (int i = 0; i < times; i++) {
                        // Each run gets its own transaction, which is committed in the finally
                        // block even when reading or querying the plan throws.
                        Transaction transaction = PolarsVisualRestServer.session.begin(ts);
                        try {
                            AtomicLong size = new AtomicLong(0L);
                            long startTime = System.currentTimeMillis();
                            System.out.println("*** start pls:" + plsFile.toString());
                            byte[] bytes = FileUtils.readFileToByteArray(plsFile.toFile());
                            QueryTask node = (QueryTask) Utils.fromJson(new String(bytes, StandardCharsets.UTF_8));
                            // Rebuilt from the parsed task's name and root through
                            // createAutoUnique before it is run.
                            node = QueryTask.createAutoUnique(node.getTaskName(), node.getRoot());
                            Utils4Test.query(transaction, node, config, b -> {
                                System.out.println(FormatPrinter.formatData(b, 20));
                                // The callback adds each batch's getRowSize to size, which the end
                                // line prints with the elapsed milliseconds; e.g. batches of 100
                                // and 37 rows give size:137.
                                size.set(size.get() + b.getRowSize());
                            });
                            System.out.println("*** end pls:" + plsFile + ".time:" + (System.currentTimeMillis() - startTime) + " size:" + size.get());
                        } finally {
                            transaction.commit();
                        }
                    }
                }
            } finally {
                // Reset before the cluster itself is closed by try-with-resources, so the driver
                // is torn down while the servers are still running.
                Driver.reset();
            }
        }
    }

    protected static MiniCluster getMiniCluster(String polarsHome) throws Exception {
        // Layout under polarsHome: master and worker1 are node homes, and nas is the shared disk
        // path, which is created if absent and must be created successfully.
        java.nio.file.Path path = Paths.get(polarsHome);
        Path masterPath = path.resolve("master");
        Path worker1Path = path.resolve("worker1");
        Path nasPath = path.resolve("nas");
        if (!nasPath.toFile().exists()) {
            boolean createSuccess = nasPath.toFile().mkdirs();
            Preconditions.checkState(createSuccess, "Create nas file failed, Path : " + nasPath.toFile().getAbsolutePath());
        }
        Properties masterProWithoutHome = ClusterTestSimpleData.getMasterProWithoutHome();
        Properties worker1ProWithoutHome = ClusterTestSimpleData.getWorker1ProWithoutHome();
        Properties monitor1Pro = ClusterTestSimpleData.getMonitor1Pro();
        //设置core home路径
        masterProWithoutHome.setProperty(Keys.CORE_HOME.getName(), masterPath.toFile().getAbsolutePath());
        masterProWithoutHome.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath.toFile().getAbsolutePath());

        worker1ProWithoutHome.setProperty(Keys.CORE_HOME.getName(), worker1Path.toFile().getAbsolutePath());
        worker1ProWithoutHome.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath.toFile().getAbsolutePath());

        // One master plus one monitor/worker pair; unlike MiniClusterBuilder, the UBS tiers
        // setting keeps the value from the sample data.
        return new MiniCluster(
                ClusterServerConfig.create(masterProWithoutHome),
                new ClusterServerConfig[]{ClusterServerConfig.create(monitor1Pro)},
                new ClusterServerConfig[]{ClusterServerConfig.create(worker1ProWithoutHome)}
        );
    }

    public static void printInfo() {
        System.out.println("\n参数有误，使用说明如下:\n");
        System.out.println("参数");
        System.out.println("type: [qry]，查询");
        System.out.println("polars.home: polars的home路径");
        System.out.println("tableSpace: 表空间");
        System.out.println("expandCTE：true | false, 执行查询前展开CTE公共表达式, 默认false");
        System.out.println("启动参数template:" +
                "-Dtype=X " +
                "-Dpolars.home=X " +
                "-DtableSpace=X");
    }
}

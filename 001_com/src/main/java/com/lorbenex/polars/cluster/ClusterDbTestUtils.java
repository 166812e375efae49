/*
 * Builds in-process test clusters and a local client for them. Each getMiniCluster overload draws
 * one random UUID, creates a fresh subdirectory under workerSpace as every role's CORE_HOME plus
 * one shared "nas_" directory, and passes the resulting ClusterServerConfig objects to MiniCluster
 * as one master, a monitor array and a worker array. The master and every worker point
 * CLUSTER_UBS_NAS_DISK_PATH at that one shared directory, while monitors never receive it.
 * Overloads that take Properties copy the caller's entries over the defaults last, so a caller key
 * wins over anything set here.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.Driver;
import com.lorbenex.polars.cluster.mini.MiniCluster;
import com.lorbenex.polars.cluster.mini.tool.ClusterTestSimpleData;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.tools.DataPipelineConsumerTool;

import io.grpc.ClientInterceptor;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Consumer;

public class ClusterDbTestUtils {

    /**
     * Default layout of one master, two monitors and two workers with no caller overrides. Two
     * calls with the same workerSpace get disjoint directories because each name carries a new
     * UUID, e.g. "master_<uuid>" and "worker1_<uuid>".
     */
    public static MiniCluster getMiniCluster(Path workerSpace) throws Exception {
        String uuid = UUID.randomUUID().toString();
        // The NAS directory is created first so the master and workers can all be given the same
        // path string.
        String nasPath = ensureExist(workerSpace.resolve("nas_" + uuid)).toString();
        Properties masterPro = ClusterTestSimpleData.getMasterProWithoutHome();
        masterPro.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("master_" + uuid)).toString());
        masterPro.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        Properties monitorPro1 = ClusterTestSimpleData.getMonitor1Pro();
        monitorPro1.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("monitor1_" + uuid)).toString());

        Properties workerPro1 = ClusterTestSimpleData.getWorker1ProWithoutHome();
        workerPro1.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("worker1_" + uuid)).toString());
        workerPro1.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        Properties monitorPro2 = ClusterTestSimpleData.getMonitor2Pro();

        Properties workerPro2 = ClusterTestSimpleData.getWorker2ProWithoutHome();
        monitorPro2.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("monitor2_" + uuid)).toString());
        workerPro2.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("worker2_" + uuid)).toString());
        workerPro2.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        return new MiniCluster(ClusterServerConfig.create(masterPro), new ClusterServerConfig[]{ClusterServerConfig.create(monitorPro1), ClusterServerConfig.create(monitorPro2)}, new ClusterServerConfig[]{ClusterServerConfig.create(workerPro1), ClusterServerConfig.create(workerPro2)});
    }

    /**
     * Layout of one master, one monitor and one worker. The entries of master and worker1 are
     * applied after the defaults, home and NAS path, so a caller can override even CORE_HOME or
     * the shared NAS path. An empty Properties keeps every default, and a null argument fails with
     * a NullPointerException at entrySet.
     */
    public static MiniCluster getMiniCluster(Path workerSpace, Properties master, Properties worker1) throws Exception {
        String uuid = UUID.randomUUID().toString();
        String nasPath = ensureExist(workerSpace.resolve("nas_" + uuid)).toString();
        Properties masterPro = ClusterTestSimpleData.getMasterProWithoutHome();
        masterPro.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("master_" + uuid)).toString());
        masterPro.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        // Copying after all the put calls is what gives caller keys precedence. Moving this line
        // earlier would let the defaults overwrite them.
        master.entrySet().stream().forEach(s -> masterPro.put(s.getKey(), s.getValue()));

        Properties monitorPro1 = ClusterTestSimpleData.getMonitor1Pro();
        monitorPro1.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("monitor1_" + uuid)).toString());

        Properties workerPro1 = ClusterTestSimpleData.getWorker1ProWithoutHome();
        workerPro1.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("worker1_" + uuid)).toString());
        workerPro1.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        worker1.entrySet().stream().forEach(s -> workerPro1.put(s.getKey(), s.getValue()));

        return new MiniCluster(ClusterServerConfig.create(masterPro),
                new ClusterServerConfig[]{ClusterServerConfig.create(monitorPro1)},
                new ClusterServerConfig[]{ClusterServerConfig.create(workerPro1)});
    }

    /**
     * Same two-monitor, two-worker shape as the no-override variant, with caller entries layered
     * onto the master and both workers. The monitors take only their defaults plus their home
     * directories.
     */
    public static MiniCluster getMiniCluster(Path workerSpace, Properties master, Properties worker1, Properties worker2) throws Exception {
        String uuid = UUID.randomUUID().toString();
        String nasPath = ensureExist(workerSpace.resolve("nas_" + uuid)).toString();
        Properties masterPro = ClusterTestSimpleData.getMasterProWithoutHome();
        masterPro.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("master_" + uuid)).toString());
        masterPro.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        master.entrySet().stream().forEach(s -> masterPro.put(s.getKey(), s.getValue()));
        Properties monitorPro1 = ClusterTestSimpleData.getMonitor1Pro();
        monitorPro1.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("monitor1_" + uuid)).toString());

        Properties workerPro1 = ClusterTestSimpleData.getWorker1ProWithoutHome();
        workerPro1.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("worker1_" + uuid)).toString());
        workerPro1.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        worker1.entrySet().stream().forEach(s -> workerPro1.put(s.getKey(), s.getValue()));

        Properties monitorPro2 = ClusterTestSimpleData.getMonitor2Pro();

        Properties workerPro2 = ClusterTestSimpleData.getWorker2ProWithoutHome();
        monitorPro2.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("monitor2_" + uuid)).toString());
        workerPro2.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("worker2_" + uuid)).toString());
        workerPro2.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        worker2.entrySet().stream().forEach(s -> workerPro2.put(s.getKey(), s.getValue()));
        return new MiniCluster(ClusterServerConfig.create(masterPro), new ClusterServerConfig[]{ClusterServerConfig.create(monitorPro1), ClusterServerConfig.create(monitorPro2)}, new ClusterServerConfig[]{ClusterServerConfig.create(workerPro1), ClusterServerConfig.create(workerPro2)});
    }

    /**
     * Layout of three monitors and three workers. The third monitor and worker start from the
     * second pair's defaults and then get a new random CLUSTER_ROLE_ID and explicit ports 12706
     * and 12707, so the third pair does not reuse the id copied from the second pair. The worker
     * is also renamed "Worker3".
     */
    public static MiniCluster getMiniCluster(Path workerSpace, Properties master, Properties worker1, Properties worker2, Properties worker3) throws Exception {
        String uuid = UUID.randomUUID().toString();
        String nasPath = ensureExist(workerSpace.resolve("nas_" + uuid)).toString();
        Properties masterPro = ClusterTestSimpleData.getMasterProWithoutHome();
        masterPro.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("master_" + uuid)).toString());
        masterPro.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        master.entrySet().stream().forEach(s -> masterPro.put(s.getKey(), s.getValue()));
        Properties monitorPro1 = ClusterTestSimpleData.getMonitor1Pro();
        monitorPro1.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("monitor1_" + uuid)).toString());

        Properties workerPro1 = ClusterTestSimpleData.getWorker1ProWithoutHome();
        workerPro1.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("worker1_" + uuid)).toString());
        workerPro1.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        worker1.entrySet().stream().forEach(s -> workerPro1.put(s.getKey(), s.getValue()));

        Properties monitorPro2 = ClusterTestSimpleData.getMonitor2Pro();

        Properties workerPro2 = ClusterTestSimpleData.getWorker2ProWithoutHome();
        monitorPro2.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("monitor2_" + uuid)).toString());
        workerPro2.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("worker2_" + uuid)).toString());
        workerPro2.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        worker2.entrySet().stream().forEach(s -> workerPro2.put(s.getKey(), s.getValue()));

        // monitorPro3 keeps the copied role name, and only its id, port and home differ from the
        // second monitor's defaults.
        Properties monitorPro3 = ClusterTestSimpleData.getMonitor2Pro();
        monitorPro3.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
        monitorPro3.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), "12706");
        Properties workerPro3 = ClusterTestSimpleData.getWorker2ProWithoutHome();
        workerPro3.put(Keys.CLUSTER_ROLE_NET_PORT.getName(), "12707");
        workerPro3.put(Keys.CLUSTER_ROLE_NAME.getName(), "Worker3");
        workerPro3.put(Keys.CLUSTER_ROLE_ID.getName(), UUID.randomUUID().toString());
        monitorPro3.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("monitor3_" + uuid)).toString());
        workerPro3.put(Keys.CORE_HOME.getName(), ensureExist(workerSpace.resolve("worker3_" + uuid)).toString());
        workerPro3.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nasPath);
        // worker3 overrides are applied last, so a caller can still replace the port, name or id
        // set just above.
        worker3.entrySet().stream().forEach(s -> workerPro3.put(s.getKey(), s.getValue()));

        return new MiniCluster(ClusterServerConfig.create(masterPro), new ClusterServerConfig[]{ClusterServerConfig.create(monitorPro1), ClusterServerConfig.create(monitorPro2), ClusterServerConfig.create(monitorPro3)}, new ClusterServerConfig[]{ClusterServerConfig.create(workerPro1), ClusterServerConfig.create(workerPro2), ClusterServerConfig.create(workerPro3)});
    }

    /**
     * Creates the directory tree if needed and returns the same path for chaining. The check
     * passes when the path already exists, as a directory or as a regular file, or when mkdirs
     * creates it. Otherwise checkArgument fails, which stops cluster setup before any config is
     * built.
     */
    public static Path ensureExist(Path path) {
        Preconditions.checkArgument(path.toFile().exists() || path.toFile().mkdirs());
        return path;
    }

    public static Driver getSimpleDriver(ClientInterceptor... clientInterceptors) {
        Config.Builder builder = Config.newBuilder().setDirectMode()
                .setServerIP("127.0.0.1")
                .setServerPreferPort(12701);
        return Driver.createInstance(builder.build(), clientInterceptors);
    }

    /**
     * Delegates to DataPipelineConsumerTool.consumerDataPipeline with the pipeline and the
     * per-Block consumer. Any IOException it throws reaches the caller.
     */
    public static void consumeDataPipeline(DataPipeline dataPipeline, Consumer<Block> blockConsumer) throws IOException {
        DataPipelineConsumerTool.consumerDataPipeline(dataPipeline, blockConsumer);
    }
}

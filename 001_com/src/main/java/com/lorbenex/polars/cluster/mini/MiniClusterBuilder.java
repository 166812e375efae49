/*
 * Builds a MiniCluster with a master and two monitor/worker pairs from the sample test properties,
 * and gives each node its own home folder from the caller's newFolder function. All three nodes
 * share one nas directory created under the master's folder, with the UBS tiers set to nas. Caller
 * properties are applied last with putAll, so they override these defaults, and the same worker
 * properties go to both workers.
 */
package com.lorbenex.polars.cluster.mini;

import com.lorbenex.polars.cluster.mini.tool.ClusterTestSimpleData;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.server.ClusterServerConfig;

import java.io.File;
import java.nio.file.Path;
import java.util.Properties;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MiniClusterBuilder {
    private static final Logger LOGGER = LoggerFactory.getLogger(MiniClusterBuilder.class);

    /**
     * Shortcut with no master or worker overrides.
     */
    public static MiniCluster createTwoWorker(Function<String, File> newFolder) {
        return createTwoWorker(newFolder, new Properties());
    }

    public static MiniCluster createTwoWorker(Function<String, File> newFolder, Properties masterProperties) {
        return createTwoWorker(newFolder, masterProperties, new Properties());
    }

    public static MiniCluster createTwoWorker(Function<String, File> newFolder,
                                              Properties masterProperties,
                                              Properties workerProperties) {
        Properties masterPro = ClusterTestSimpleData.getMasterProWithoutHome();
        // newFolder is called with master_demo, worker_demo and worker1_demo, so it can be a
        // test's temporary-folder factory; the shared directory ends up at master_demo/nas.
        File master_demo = newFolder.apply("master_demo");
        Path nas = master_demo.toPath().resolve("nas");
        nas.toFile().mkdirs();
        masterPro.put(Keys.CLUSTER_UBS_TIERS.getName(), "nas");
        masterPro.put(Keys.CORE_HOME.getName(), master_demo.toString());
        masterPro.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nas.toString());
        // Applied after the defaults, so a caller can replace core home, the disk path or the
        // tiers.
        masterPro.putAll(masterProperties);

        Properties monitorPro = ClusterTestSimpleData.getMonitor1Pro();
        Properties workerPro = ClusterTestSimpleData.getWorker1ProWithoutHome();
        workerPro.put(Keys.CORE_HOME.getName(), newFolder.apply("worker_demo").toString());
        workerPro.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nas.toString());
        workerPro.put(Keys.CLUSTER_UBS_TIERS.getName(), "nas");
        workerPro.putAll(workerProperties);

        Properties monitorPro1 = ClusterTestSimpleData.getMonitor2Pro();
        Properties worker1Pro = ClusterTestSimpleData.getWorker2ProWithoutHome();
        worker1Pro.put(Keys.CORE_HOME.getName(), newFolder.apply("worker1_demo").toString());
        worker1Pro.put(Keys.CLUSTER_UBS_NAS_DISK_PATH.getName(), nas.toString());
        worker1Pro.put(Keys.CLUSTER_UBS_TIERS.getName(), "nas");
        // Both workers get the same workerProperties, so any per-worker difference must come from
        // the sample data.
        worker1Pro.putAll(workerProperties);
        return new MiniCluster(
                ClusterServerConfig.create(masterPro),
                new ClusterServerConfig[]{ClusterServerConfig.create(monitorPro), ClusterServerConfig.create(monitorPro1)},
                new ClusterServerConfig[]{ClusterServerConfig.create(workerPro), ClusterServerConfig.create(worker1Pro)}
        );
    }
}

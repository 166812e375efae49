/*
 * Runs a polars master node in a separate local JVM. startSubProcess turns the given properties
 * into a ClusterServerConfig, builds a LocalMasterProcess whose class path and VM options come
 * from PolarsDriverAndServerManager and PolarsProcessUtils, wraps it in a SubProcessMasterNode and
 * starts it. isAlive, isError and getPid then query that process or node. stop shuts the node down
 * with a 5000 ms timeout and clears both references, and close follows it with the base class's
 * cleanRecordedProcessIfNeeded. Checked failures during start and stop are rethrown as
 * RuntimeException.
 */
package com.solberix.adapt.polars.impl.polars.subprocess;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.cluster.MasterState;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.process.LocalServerProcess;
import com.lorbenex.polars.server.ClusterServerConfig;
import com.lorbenex.polars.server.clusternode.MasterNode;
import com.lorbenex.polars.server.clusternode.subprocess.LocalMasterProcess;
import com.lorbenex.polars.server.clusternode.subprocess.SubProcessMasterNode;
import com.solberix.adapt.polars.impl.polars.PolarsDriverAndServerManager;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.fr.log.FineLoggerFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Properties;

public class PolarsMasterProcess extends PolarsSubProcessBase {

    /**
     * Set together with process during startSubProcess and cleared together by a successful stop.
     */
    private MasterNode masterNode;
    private LocalMasterProcess process;
    private Properties masterProto;

    @Override
    public boolean isAlive() {
        if (process != null) {
            return process.isAlive();
        } else {
            return false;
        }
    }

    @Override
    public void stop() {
        if (masterNode != null) {
            try {
                masterNode.stop(5000L);
                // The references are cleared only after stop returns normally; if it throws, they
                // stay set, so isAlive and a later stop still see the node.
                masterNode = null;
                process = null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public boolean isError() {
        // Requires a started node: after stop or before start, masterNode is null and this throws
        // NullPointerException. Any state other than ONLINE counts as an error.
        return !Objects.equals(masterNode.getMasterState(), MasterState.ONLINE);
    }

    @Override
    void startSubProcess(Properties properties) {
        try {
            masterProto = properties;
            // createSubProcessMasterNode also assigns this.process as a side effect, which is what
            // makes isAlive and getPid usable after this line.
            masterNode = createSubProcessMasterNode(ClusterServerConfig.create(properties));
            masterNode.start();
            FineLoggerFactory.getLogger().info("polars master started in subProcess.");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    int getPid () {
        // A null process fails this instanceof check, so calling before start throws
        // UnsupportedOperationException. Otherwise reflection reads LocalServerProcess's private
        // field process, then an int field named pid declared on that Process object's class; any
        // lookup or access failure becomes IllegalStateException.
        if (this.process instanceof LocalServerProcess) {
            try {
                Class<LocalServerProcess> clazz = LocalServerProcess.class;
                Field pf = clazz.getDeclaredField("process");
                pf.setAccessible(true);
                Process p = (Process)pf.get(this.process);
                Field pidF = p.getClass().getDeclaredField("pid");
                pidF.setAccessible(true);
                return (Integer)pidF.get(p);
            } catch (Exception e) {
                throw new IllegalStateException("get pid failed.", e);
            }
        } else {
            throw new UnsupportedOperationException("not support this process: " + this.process);
        }
    }

    @Override
    Path getPidFilePath (Properties properties) {
        if (properties != null) {
            // The pid file sits directly in the core home, e.g. core home "/h" gives /h/pidFile.
            String masterHome = properties.getProperty(Keys.CORE_HOME.getName());
            if (masterHome != null) {
                return Paths.get(masterHome).resolve("pidFile");
            } else {
                throw new IllegalStateException("[PolarsMasterProcess] master home is null. cannot get pid file path.");
            }
        } else {
            throw new IllegalStateException("[PolarsMasterProcess] master home is null. cannot get pid file path.");
        }
    }

    private MasterNode createSubProcessMasterNode(ClusterServerConfig masterConfig) {
        Properties properties = new Properties();
        // The VM-option helper mutates this copy (spark disabled, extend keys added), and the copy
        // is what the LocalMasterProcess receives, while the SubProcessMasterNode gets the
        // unmodified masterConfig.
        properties.putAll(masterConfig);
        this.process =  new LocalMasterProcess(Config.newBuilder()
                .setServerVMClassPath(PolarsDriverAndServerManager.ClassPathManager.classPath)
                .setServerVMOptions(PolarsProcessUtils.defaultMasterVmOptionsExtra(properties, ClientConfig.INSTANCE.get(ClientPropertyKey.POLARS_SUBPROCESS_MASTER_VM_OPTIONS)))
                .setProperties(properties)
                .setLocalMode()
                .build(), properties);
        return new SubProcessMasterNode(process, masterConfig);
    }



    @Override
    public void close() throws IOException {
        // stop runs first, so the recorded process is cleaned only after the node has been shut
        // down; if stop throws, cleanup is skipped.
        stop();
        cleanRecordedProcessIfNeeded();
    }
}

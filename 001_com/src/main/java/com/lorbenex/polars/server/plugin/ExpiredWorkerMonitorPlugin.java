/*
 * Master-side plugin that runs ExpiredWorkerMonitor in a loop on its own thread. At start it
 * requires the turn-on key and a master node center, builds the monitor from the configured
 * persist file, the channel manager and the master's worker view, and picks the polling interval.
 * Each loop pass calls execute once and then sleeps. The loop ends when the thread is interrupted
 * or close is invoked.
 */
package com.lorbenex.polars.server.plugin;

import com.lorbenex.polars.cluster.MasterNodeCenter;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.io.File;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExpiredWorkerMonitorPlugin extends BaseServerPlugin {
    private static final Logger LOGGER = LoggerFactory.getLogger(ExpiredWorkerMonitorPlugin.class);
    public static final String NAME = "expire_worker_monitor";
    /**
     * Default callback: logs the roles and, when the configured error level is anything but 0,
     * exits the process with -1. Otherwise it returns true, so the monitor stays in the
     * expire-check stage and checks again next pass.
     */
    public static Function<PolarsCenter, Function<List<RoleInfo>, Boolean>> DEFAULT_CALL_BACK_FACTORY = (polarsCenter) -> (roleInfos) -> {
        int value = polarsCenter.getOptions().getConfiguration().getIntValue(Keys.SERVER_PLUGIN_MASTER_EXPIRED_WORKER_ERROR_LEVEL);
        LOGGER.error("there are some expired workers in cluster,info:{}", roleInfos);
        if (value != 0) {
            LOGGER.error("expired worker monitor error level:[{}] system exit now", value);
            System.exit(-1);
        }
        return true;
    };
    private ExpiredWorkerMonitor workerMonitor;
    /**
     * 1min
     */
    private int interval = 1000 * 60;
    /**
     * 检查到过期实例的回调
     * 返回继续检查过期实例
     */
    private Function<List<RoleInfo>, Boolean> callback;

    @Override
    public String name() {
        return NAME;
    }

    @Override
    public int version() {
        return 1;
    }

    @Override
    public Runnable getRunner() {
        return new Runnable() {
            @Override
            public void run() {
                Preconditions.checkState(isStart());
                // Thread.interrupted clears the flag as it tests it, so a single interrupt ends
                // the loop.
                while (!Thread.interrupted() && !isCloseInvoked()) {
                    workerMonitor.execute();
                    try {
                        Thread.sleep(interval);
                    } catch (InterruptedException e) {
                        //reset interrupt status
                        Thread.interrupted();
                        // A sleep interrupted after close was invoked falls through and the loop
                        // condition stops it; any other interrupt ends the thread with
                        // IllegalStateException.
                        if (!isCloseInvoked()) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        };
    }

    @Override
    protected void start0() {
        Configuration configuration = polarsCenter.getOptions().getConfiguration();
        Preconditions.checkState(configuration.getBoolValue(Keys.SERVER_PLUGIN_MASTER_EXPIRED_WORKER_TURN_ON));
        // check run on master node center
        Optional<MasterNodeCenter> masterCenter = polarsCenter.getCommonServiceManager().getMasterCenter();
        Preconditions.checkState(masterCenter.isPresent(), "master node center is empty,current role:[%s]", polarsCenter.getClusterManager().getNodeInfo());
        // A callback set through setCallback before start takes precedence over the default.
        if (callback == null) {
            callback = DEFAULT_CALL_BACK_FACTORY.apply(polarsCenter);
        }
        workerMonitor = ExpiredWorkerMonitor.create(new File(configuration.getStringValue(Keys.SERVER_PLUGIN_MASTER_EXPIRED_WORKER_PATH))
                , polarsCenter.getOptions().getChannelManager()
                , masterCenter.get().getWorkerInfos()
                , callback);
        // The configured value can only raise the 60000 ms floor: 30000 gives 60000, and 120000
        // gives 120000.
        interval = Math.max(interval, configuration.getIntValue(Keys.SERVER_PLUGIN_MASTER_EXPIRED_WORKER_FRESH_CURRENT_INTERVAL_MS));
    }

    public void setCallback(Function<List<RoleInfo>, Boolean> callback) {
        this.callback = callback;
    }

    public ExpiredWorkerMonitor getWorkerMonitor() {
        return workerMonitor;
    }
}

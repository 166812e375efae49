/*
 * Opens transactions against a running MiniCluster for tests. The constructor needs a default
 * table space name and ensures that space through the master. The begin* methods then open a
 * transaction on the master, or on a worker chosen by index or at random, and wrap it with its
 * manager and space name in a ProbeTransaction. Each begin first checks that the chosen node's
 * manager knows the named table space.
 */
package com.lorbenex.polars.cluster.mini;

import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.model.SpaceType;
import com.lorbenex.polars.model.StatementResult;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.utils.ProbeTransaction;
import com.lorbenex.polars.utils.ProbeTxnUtils;
import com.lorbenex.polars.utils.XDBCommonUtils;

import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description MiniCluster测试辅助类
 */
public class MiniClusterProbe {
    private static final Logger LOGGER = LoggerFactory.getLogger(MiniClusterProbe.class);
    private final MiniCluster miniCluster;
    private final String defaultTableSpace;
    private final Random random = new Random();

    public MiniClusterProbe(MiniCluster miniCluster, String name) {
        // Checked before anything else, so a null name fails without touching the cluster.
        Preconditions.checkState(name != null, "Default table space is empty.Invoke begin(String tableSpace) please");
        this.miniCluster = miniCluster;
        this.defaultTableSpace = name;
        // Runs from the constructor, so building a probe needs a cluster that has a master; the
        // space is ensured through the master's manager.
        ensureDefaultSpace(name);
    }

    public static MiniClusterProbe create(MiniCluster manager, String spaceName) {
        return new MiniClusterProbe(manager, spaceName);
    }

    public StatementResult ensureDefaultSpace(String spaceName) {
        return ProbeTxnUtils.ensureTableSpace(miniCluster.getMasterDBManagerService(), spaceName);
    }

    public StatementResult ensureDefaultSpace(String spaceName, SpaceType type) {
        return ProbeTxnUtils.ensureTableSpace(miniCluster.getMasterDBManagerService(), spaceName, type);
    }

    public ProbeTransaction beginWorker(int workerIndex, String tableSpace) {
        Preconditions.checkNotNull(tableSpace, "Table space name must provide");
        DBManagerService managerService = miniCluster.getWorkerDBManagerService(workerIndex);
        // A space ensured on the master must already be visible through this worker's manager,
        // otherwise this check throws IllegalArgumentException.
        Preconditions.checkArgument(managerService.getTableSpace(tableSpace) != null, "Table space:[" + tableSpace + "] not exist");
        return ProbeTransaction.create(managerService, tableSpace, XDBCommonUtils.beginTxn(managerService, tableSpace));
    }

    public ProbeTransaction beginWorker0() {
        return beginWorker(0, defaultTableSpace);
    }


    public ProbeTransaction beginMaster(String tableSpace) {
        Preconditions.checkNotNull(tableSpace, "Table space name must provide");
        DBManagerService managerService = miniCluster.getMasterDBManagerService();
        Preconditions.checkArgument(managerService.getTableSpace(tableSpace) != null, "Table space:[" + tableSpace + "] not exist");
        return ProbeTransaction.create(managerService, tableSpace, XDBCommonUtils.beginTxn(managerService, tableSpace));
    }

    public ProbeTransaction beginMaster() {
        return beginMaster(defaultTableSpace);
    }

    public ProbeTransaction begin4Meta() {
        return beginMaster();
    }

    public ProbeTransaction begin4DataFlow() {
        // Picks a worker index uniformly from 0 to workers-1; e.g. with two workers each call goes
        // to index 0 or 1.
        return beginWorker(random.nextInt(miniCluster.getWorkerServers().length), defaultTableSpace);
    }

    public ProbeTransaction begin4Query() {
        return beginWorker(random.nextInt(miniCluster.getWorkerServers().length), defaultTableSpace);
    }
}

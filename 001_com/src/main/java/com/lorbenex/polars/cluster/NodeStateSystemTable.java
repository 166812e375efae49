/*
 * Builds the rows of the node state system table from MasterStateManager. getData builds the full
 * list eagerly: first one MASTER row, then one row per worker, then one row per monitor. The
 * returned iterator therefore replays a fixed list. Each row holds a type, an identity, a state,
 * and the identity of the paired node. The pair is a worker's monitor, a monitor's worker, or null
 * for the master.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.core.sys.SystemTableDataSupplier;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class NodeStateSystemTable implements SystemTableDataSupplier {

    private final MasterStateManager masterStateManager;

    public NodeStateSystemTable(MasterStateManager masterStateManager) {
        this.masterStateManager = masterStateManager;
    }

    @Override
    public BlockMeta getBlockMeta() {
        return SystemTableField.NODE_STATE_TABLE_META_INFO.getBlockMeta();
    }

    @Override
    public Iterator<Object[]> getData() {
        // The worker and monitor entry sets are copied into lists before any state is read.
        ArrayList<Map.Entry<RoleIdentity, WorkerStateManager>> works = new ArrayList<>(masterStateManager.getWorkers().entrySet());
        ArrayList<Map.Entry<RoleIdentity, MonitorStateManager>> monitors = new ArrayList<>(masterStateManager.getMonitors().entrySet());
        ArrayList<NodeItem> nodeItems = new ArrayList<>(works.size() + monitors.size());
        // The master row always comes first and has no paired node.
        nodeItems.add(new NodeItem("MASTER", masterStateManager.getMaster().toString(), masterStateManager.getMasterState().toString(), null));
        for (int i = 0; i < works.size(); i++) {
            Map.Entry<RoleIdentity, WorkerStateManager> entry = works.get(i);
            // A worker row's pair column is the identity of its monitor.
            nodeItems.add(new NodeItem("WORKER", entry.getKey().toString(), entry.getValue().getState().toString(), entry.getValue().getMonitor().toString()));
        }
        for (int i = 0; i < monitors.size(); i++) {
            Map.Entry<RoleIdentity, MonitorStateManager> entry = monitors.get(i);
            // A monitor row's pair column is the identity of its worker.
            nodeItems.add(new NodeItem("MONITOR", entry.getKey().toString(), entry.getValue().getState().toString(), entry.getValue().getWorker().toString()));
        }
        return new Iterator<Object[]>() {
            Iterator<NodeItem> sourceIterator = nodeItems.iterator();

            @Override
            public boolean hasNext() {
                return sourceIterator.hasNext();
            }

            @Override
            public Object[] next() {
                NodeItem next = sourceIterator.next();
                return new Object[]{
                        next.type,
                        next.identity,
                        next.state,
                        next.pairNodeIdentity
                };
            }
        };
    }

    /**
     * Holds one row's four string cells until next() copies them into an Object array.
     */
    private class NodeItem {
        private final String type;
        private final String identity;
        private final String state;
        private final String pairNodeIdentity;

        public NodeItem(String type, String identity, String state, String pairNodeIdentity) {
            this.type = type;
            this.identity = identity;
            this.state = state;
            this.pairNodeIdentity = pairNodeIdentity;
        }
    }
}

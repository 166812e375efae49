/*
 * Records error items per worker and per monitor so the master can tell whether any node is in
 * error. Recording appends to a per-node list, correcting drops the node entirely, and forceClear
 * drops everything. isCorrect is true only when both maps are empty, and toString renders all
 * nodes as a two-column table.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.tools.display.ASCIITable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MasterError {

    private static final Logger LOGGER = LoggerFactory.getLogger(MasterStateManager.class);

    /**
     * Keys are node identities and values the errors recorded for that node, in arrival order.
     */
    private final Map<SnapRoleIdentity, List<Item>> errorWorkerItems;
    private final Map<SnapRoleIdentity, List<Item>> errorMonitorItems;

    public MasterError() {
        this.errorWorkerItems = new ConcurrentHashMap<>();
        this.errorMonitorItems = new ConcurrentHashMap<>();
    }

    /**
     * Becomes true again only after every recorded node has been corrected or forceClear has run.
     */
    public boolean isCorrect() {
        return errorMonitorItems.isEmpty() && errorWorkerItems.isEmpty();
    }

    public void recordWorker(SnapRoleIdentity worker, String info) {
        this.recordWorker(worker, info, null);
    }

    public void recordWorker(SnapRoleIdentity worker, String info, Exception e) {
        // A plain get serves the common case where the list exists; computeIfAbsent then
        // guarantees that two threads recording the first error for the same node end up adding to
        // one shared list.
        List<Item> items = errorWorkerItems.get(worker);
        if (items == null) {
            // CopyOnWriteArrayList lets toString iterate a node's items while other threads
            // append.
            items = errorWorkerItems.computeIfAbsent(worker, snapRoleIdentity -> new CopyOnWriteArrayList<>());
        }
        items.add(new Item(info, e));
    }

    public void recordMonitor(SnapRoleIdentity monitor, String info) {
        this.recordMonitor(monitor, info, null);
    }

    public void recordMonitor(SnapRoleIdentity monitor, String info, Exception e) {
        List<Item> items = errorMonitorItems.get(monitor);
        if (items == null) {
            items = errorMonitorItems.computeIfAbsent(monitor, snapRoleIdentity -> new CopyOnWriteArrayList<>());
        }
        items.add(new Item(info, e));
    }

    /**
     * Drops every item for the monitor at once, not just the latest.
     */
    public void correctMonitor(SnapRoleIdentity monitor) {
        errorMonitorItems.remove(monitor);
    }

    public void correctWorker(SnapRoleIdentity worker) {
        errorWorkerItems.remove(worker);
    }

    public void forceClear() {
        LOGGER.warn("****FORCE TO CLEAR MATER NODE ERRORS****");
        this.errorMonitorItems.clear();
        this.errorWorkerItems.clear();
    }

    /**
     * Returns a snapshot copy, so later records or corrections do not change the returned set.
     */
    public Set<SnapRoleIdentity> getErrorWorkers() {
        return ImmutableSet.copyOf(errorWorkerItems.keySet());
    }

    public Set<SnapRoleIdentity> getErrorMonitors() {
        return ImmutableSet.copyOf(errorMonitorItems.keySet());
    }

    /**
     * Unlike getErrorWorkers, this hands out the live map, so changes made through it change this
     * object's state.
     */
    public Map<SnapRoleIdentity, List<Item>> getErrorWorkerItems() {
        return errorWorkerItems;
    }

    public Map<SnapRoleIdentity, List<Item>> getErrorMonitorItems() {
        return errorMonitorItems;
    }

    /**
     * One recorded problem: a message and an optional exception, which is null for the
     * two-argument record methods.
     */
    public static class Item {

        public final String info;
        public final Exception exception;

        public Item(String info, Exception exception) {
            this.info = info;
            this.exception = exception;
        }

        @Override
        public String toString() {
            // For info "lost" with no exception this yields info:'lost'; the exception part is
            // appended only when one is present.
            final StringBuffer sb = new StringBuffer();
            sb.append("info:'").append(info).append('\'');
            if (exception != null) {
                sb.append(", exception:").append(exception);
            }

            return sb.toString();
        }
    }

    @Override
    public String toString() {

        String[] title = {"Node", "Items"};

        List<String[]> values = new ArrayList<>();

        // Worker rows are added before monitor rows, one row per node.
        this.errorWorkerItems.forEach(new BiConsumer<SnapRoleIdentity, List<Item>>() {
            @Override
            public void accept(SnapRoleIdentity snapRoleIdentity, List<Item> items) {
                StringBuilder stringBuilder = new StringBuilder();

                // Joins only the info texts, comma-separated, so items "a" and "b" give "a,b";
                // exceptions are left out of the table.
                for (int i = 0; i < items.size(); i++) {
                    Item item = items.get(i);
                    stringBuilder.append(item.info);
                    if (i != items.size() - 1) {
                        stringBuilder.append(",");
                    }
                }


                values.add(new String[]{snapRoleIdentity.toString(), stringBuilder.toString()});
            }
        });

        this.errorMonitorItems.forEach(new BiConsumer<SnapRoleIdentity, List<Item>>() {
            @Override
            public void accept(SnapRoleIdentity snapRoleIdentity, List<Item> items) {
                StringBuilder stringBuilder = new StringBuilder();

                for (int i = 0; i < items.size(); i++) {
                    Item item = items.get(i);
                    stringBuilder.append(item.info);
                    if (i != items.size() - 1) {
                        stringBuilder.append(",");
                    }
                }


                values.add(new String[]{snapRoleIdentity.toString(), stringBuilder.toString()});
            }
        });

        return ASCIITable.getInstance().getTable(title, values.toArray(new String[0][]));
    }
}

/*
 * Tracks, for each node identity, a window of valid versions, written (maxRemoved, maxApplied]. A
 * version is available when it is above the largest removed version and at most the largest
 * applied one. recordApplied creates a History on first use, but recordRemoved only updates an
 * existing one, so a removal for an unseen node is dropped. Both bounds only grow, through
 * synchronized setters, and are volatile so unsynchronized readers see the latest value. Snapshot
 * identities are mapped to RoleIdentity keys and checked against their own version.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public class NodeVersionHistory {
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeVersionHistory.class);
    /**
     * computeIfAbsent on this concurrent map keeps one History per node even when two threads
     * record at once.
     */
    private Map<RoleIdentity, History> nodes = new ConcurrentHashMap<>();


    public void recordRemoved(RoleIdentity node, long version) {
        History history = nodes.get(node);
        // With no History for this node, the removal is ignored.
        if (history != null) history.setMaxRemovedVersion(version);
    }

    public void recordApplied(RoleIdentity node, long version) {
        History history = nodes.get(node);
        if (history == null) history = nodes.computeIfAbsent(node, v -> new History());
        history.setMaxAppliedVersion(version);
    }

    public boolean isAvailable(SnapRoleIdentity node) {
        History history = nodes.get(RoleIdentity.create(node));
        // With removed 3 and applied 7, versions 4 through 7 give true and 3 or 8 give false. An
        // unknown node gives false.
        if (history != null) return history.isAvailable(node.getVersion());
        else return false;
    }

    public String getHistoryInfo(SnapRoleIdentity node) {
        return getHistoryInfo(RoleIdentity.create(node));
    }

    public Optional<History> getHistory(RoleIdentity node) {
        return Optional.ofNullable(nodes.get(node));
    }

    public String getHistoryInfo(RoleIdentity node) {
        History history = nodes.get(node);
        if (history != null) return history.toString();
        else return "Apply epoch firstly";
    }


    /**
     * Only creates an empty History if none exists, and no bound changes. A fresh History has both
     * bounds at 0, so the range (0,0] holds no version and the result is false.
     */
    public boolean recordAndCheckVersion(RoleIdentity node, long version) {
        History history = nodes.get(node);
        if (history == null) history = nodes.computeIfAbsent(node, v -> new History());
        if (version > history.getMaxRemovedVersion() && version <= history.getMaxAppliedVersion()) {
            return true;
        } else return false;
    }

    /**
     * Both bounds start at 0.
     */
    public static class History {
        private volatile long maxRemovedVersion;
        private volatile long maxAppliedVersion;

        public long getMaxRemovedVersion() {
            return maxRemovedVersion;
        }

        public synchronized void setMaxRemovedVersion(long maxRemovedVersion) {
            // Keeps the maximum: setting 5 and then 3 leaves 5.
            if (maxRemovedVersion > this.maxRemovedVersion) this.maxRemovedVersion = maxRemovedVersion;
        }

        public boolean isAvailable(long version) {
            return version > maxRemovedVersion && version <= maxAppliedVersion;
        }

        public long getMaxAppliedVersion() {
            return maxAppliedVersion;
        }

        public synchronized void setMaxAppliedVersion(long maxAppliedVersion) {
            if (maxAppliedVersion > this.maxAppliedVersion) this.maxAppliedVersion = maxAppliedVersion;
        }


        @Override
        public String toString() {
            // Renders, for example, "VersionRange:(3,7]" for removed 3 and applied 7. The two
            // bounds are read separately.
            StringBuffer sb = new StringBuffer();
            sb.append("VersionRange:(").append(maxRemovedVersion);
            sb.append(",").append(maxAppliedVersion).append("]");
            return sb.toString();
        }
    }
}

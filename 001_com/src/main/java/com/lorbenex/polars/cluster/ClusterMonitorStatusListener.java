/*
 * Callback contract for monitor role status changes, with each call carrying the affected
 * SnapRoleIdentity. Empty answers every callback with nothing, and createEmpty hands out a
 * listener manager that fans each callback out to its registered listeners.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

public interface ClusterMonitorStatusListener {

    void init(SnapRoleIdentity roleIdentity);
    void init2Running(SnapRoleIdentity roleIdentity);
    void missing2Running(SnapRoleIdentity roleIdentity);
    void x2Missing(SnapRoleIdentity roleIdentity);
    void x2Finish(SnapRoleIdentity roleIdentity);
    void x2Crash(SnapRoleIdentity roleIdentity);

    /**
     * Every method does nothing, so it can fill a listener slot where no reaction is wanted.
     */
    class Empty implements ClusterMonitorStatusListener {

        @Override
        public void init(SnapRoleIdentity roleIdentity) {
        }

        @Override
        public void missing2Running(SnapRoleIdentity roleIdentity) {
        }

        @Override
        public void init2Running(SnapRoleIdentity roleIdentity) {
        }

        @Override
        public void x2Missing(SnapRoleIdentity roleIdentity) {
        }

        @Override
        public void x2Finish(SnapRoleIdentity roleIdentity) {
        }

        @Override
        public void x2Crash(SnapRoleIdentity roleIdentity) {
        }
    }

    /**
     * Returns a fresh ClusterMonitorStatusListenerManager, not Empty. With no listeners
     * registered, each of its callbacks calls nothing.
     */
    static ClusterMonitorStatusListener createEmpty() {
        return ClusterMonitorStatusListenerManager.create();
    }
}

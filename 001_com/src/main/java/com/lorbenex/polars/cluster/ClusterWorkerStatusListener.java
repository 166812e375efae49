/*
 * Callback contract for worker lifecycle changes, each method receiving the affected worker's
 * identity; Empty gives no-op bodies for all five, and createEmpty returns a manager that starts
 * with no registered listeners.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

public interface ClusterWorkerStatusListener {

    static ClusterWorkerStatusListenerManager createEmpty() {
        return new ClusterWorkerStatusListenerManager();
    }

    void init(SnapRoleIdentity roleIdentity);

    void init2Running(SnapRoleIdentity roleIdentity);

    void x2Missing(SnapRoleIdentity roleIdentity);

    void x2Crash(SnapRoleIdentity roleIdentity);

    void x2Finish(SnapRoleIdentity roleIdentity);

    /**
     * Each callback does nothing.
     */
    class Empty implements ClusterWorkerStatusListener {

        @Override
        public void init(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void init2Running(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void x2Missing(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void x2Crash(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void x2Finish(SnapRoleIdentity roleIdentity) {
        }
    }
}

/*
 * Enum singleton holding one ClusterExtend: null until register is called, and each register
 * replaces the last.
 */
package com.solberix.spider.impl.cluster;

public enum ClusterExtendManager {
    INSTANCE;

    private ClusterExtend extend = null;

    public ClusterExtend getExtend() {
        return extend;
    }

    public void register(ClusterExtend extend) {
        this.extend = extend;
    }
}

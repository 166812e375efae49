package com.fr.dp.general.domain.entities.bean;

import com.fr.dp.util.DeployUtil;

/**
 * How the module is deployed, taken when the bean is built: independently or inside the
 * platform, and whether in a cluster.
 */
public class DeployStatusBean {

    private final boolean independence;

    private final boolean cluster;

    public DeployStatusBean() {
        this.independence = DeployUtil.isIndependence();
        this.cluster = DeployUtil.isClusterMode();
    }

    public boolean isIndependence() {
        return independence;
    }

    public boolean isCluster() {
        return cluster;
    }
}

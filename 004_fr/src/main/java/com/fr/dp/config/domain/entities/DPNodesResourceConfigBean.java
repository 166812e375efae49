/*
 * Pairs a list of per-node resource descriptions with one shared resource configuration bean; both
 * start null and the setters keep the given references.
 */
package com.fr.dp.config.domain.entities;

import java.util.List;

public class DPNodesResourceConfigBean {

    private List<DPNodeResourceBean> nodeResources;
    private DPResourceConfigBean config;

    public List<DPNodeResourceBean> getNodeResources() {
        return nodeResources;
    }

    public void setNodeResources(List<DPNodeResourceBean> nodeResources) {
        this.nodeResources = nodeResources;
    }

    public DPResourceConfigBean getConfig() {
        return config;
    }

    public void setConfig(DPResourceConfigBean config) {
        this.config = config;
    }
}

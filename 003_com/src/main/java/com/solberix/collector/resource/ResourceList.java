/*
 * Gathers resource beans through chained add calls, then hands them out through getResourceBeans.
 */
package com.solberix.collector.resource;

import com.solberix.collector.bean.BIResourceBean;

import java.util.ArrayList;
import java.util.List;

public class ResourceList {
    private List<BIResourceBean> resourceBeans;

    public ResourceList() {
        this.resourceBeans = new ArrayList<>();
    }

    /**
     * Returns this so that calls can chain. For example, new ResourceList().addEngine("a",
     * 1.0).add("b", "m", 2.0) holds two beans in call order.
     */
    public ResourceList add(String sourceId, String module, double diskSize) {
        resourceBeans.add(new BIResourceBean(sourceId, module, diskSize));
        return this;
    }

    public ResourceList addEngine(String sourceId, double diskSize) {
        return add(sourceId, "BI_engine_module", diskSize);
    }

    /**
     * The internal list itself is returned, so the caller's edits change this object's contents.
     */
    public List<BIResourceBean> getResourceBeans() {
        return resourceBeans;
    }
}

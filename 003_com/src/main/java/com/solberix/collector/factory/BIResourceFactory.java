/*
 * Holds one process-wide registry of BIResource sources in an enum singleton. Collectors read it
 * on each pass, and its copy-on-write list lets registration and clearing run at the same time as
 * that read.
 */
package com.solberix.collector.factory;

import com.solberix.collector.BIResource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public enum BIResourceFactory {
    /**
     * 单例
     */
    INSTANCE;
    private final List<BIResource> list = new CopyOnWriteArrayList<>();

    public List<BIResource> getResourceList() {
        return list;
    }

    public void register(BIResource biResource) {
        list.add(biResource);
    }

    public void clear() {
        list.clear();
    }
}

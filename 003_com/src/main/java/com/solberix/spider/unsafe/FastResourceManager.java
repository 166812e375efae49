/*
 * Keeps, for each thread, the list of resources registered on it so they can all be closed
 * together. register appends to the calling thread's list, and release closes every entry in
 * registration order, then drops the list. A resource can only be released by the thread that
 * registered it.
 */
package com.solberix.spider.unsafe;

import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类用来注册并释放
 */
public enum FastResourceManager implements ResourceManager {
    INSTANCE;

    /**
     * Created lazily by the first register on a thread and removed by release, so a later register
     * starts a new list.
     */
    private final ThreadLocal<List<AutoOpenResource>> local = new ThreadLocal<>();

    @Override
    public boolean register(AutoOpenResource autoOpenResource) {
        List<AutoOpenResource> resources = local.get();
        if (resources == null) {
            resources = new ArrayList<>();
            resources.add(autoOpenResource);
            local.set(resources);
        } else {
            resources.add(autoOpenResource);
        }
        FineLoggerFactory.getLogger().info("[FastEtl]Thread {} register: key({}), value:({})", Thread.currentThread().getName(), Thread.currentThread().getId(), autoOpenResource);
        return true;
    }

    @Override
    public void release() {
        List<AutoOpenResource> resources = local.get();
        if (resources != null) {
            for (AutoOpenResource resource : resources) {
                FineLoggerFactory.getLogger().info("[FastEtl]Thread {} close: key({}), value:({})", Thread.currentThread().getName(), Thread.currentThread().getId(), resource);
                // A failing close is logged and the loop goes on, so one bad resource does not
                // keep the rest from closing.
                try {
                    resource.close();
                } catch (Throwable e) {
                    FineLoggerFactory.getLogger().error("[FastEtl]Thread {} close resource failed: key({}), value:({})", Thread.currentThread().getName(), Thread.currentThread().getId(), resource, e.getMessage());
                }
            }
        }
        local.remove();
        FineLoggerFactory.getLogger().info("[FastEtl]Thread {} release: key({})", Thread.currentThread().getName(), Thread.currentThread().getId());
    }
}

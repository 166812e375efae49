/*
 * Enum singleton that tracks open SafeResource instances by id and passes resource events to the
 * registered handlers. SafeResource registers itself on creation and unregisters after closing, so
 * reportAllResourceLeak and throwIfExist treat any entry still in the map as a leak. Handlers are
 * added at runtime, for example by SafeResourceRegistrar, and every event goes to each handler in
 * the order they were added.
 */
package com.solberix.resource;

import com.fr.log.FineLoggerFactory;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public enum SafeResourceManager {
    /**
     * instance
     */
    INSTANCE;
    /**
     * all open safe resources.
     */
    private final Map<String, SafeResource> resourceMap = new ConcurrentHashMap<>();

    public SafeResourceRegistrar getRegistrar() {
        return new SafeResourceRegistrar();
    }

    public void addResourceEventHandler(ResourceEventHandler handler) {
        eventHandlerList.add(handler);
    }

    /**
     * Returns a snapshot copy, so handlers added later do not appear in it and callers cannot
     * change the live list.
     */
    public List<ResourceEventHandler> getEventHandlerList() {
        return ImmutableList.copyOf(eventHandlerList);
    }

    /**
     * register a new safe resource
     */
    public void register(SafeResource<?> resource) {
        // compute makes the check and the insert atomic for an id, so of two registrations with
        // the same id only one succeeds; the other throws and the first stays in place.
        resourceMap.compute(resource.id(), (id, r) -> {
            if (r == null) {
                return resource;
            }
            throw new IllegalArgumentException(String.format("Resource [%s] duplicate id.", id));
        });
    }

    public void unregister(String id) {
        // The entry is removed before the check, so an open resource is still taken out of the map
        // before the exception is thrown; an unknown id is ignored.
        SafeResource resource = resourceMap.remove(id);
        if (resource != null && !resource.closed()) {
            throw new IllegalArgumentException(String.format("Resource [%s] not closed.", id));
        }
    }

    /**
     * throws if a resource with this id is still registered
     */
    public void throwIfExist(String id) {
        if (resourceMap.containsKey(id)) {
            throw new IllegalStateException(String.format("Resource [%s] memory leak.", id));
        }
    }

    public void reportAllResourceLeak() {
        resourceMap.forEach((s, resource) -> memoryLeakEvent(resource));
    }

    void clear() {
        resourceMap.clear();
    }

    public void memoryLeakEvent(SafeResource<?> resource) {
        // Each handler call is wrapped on its own, so an exception from one handler is logged with
        // that handler's name and the remaining handlers still run.
        eventHandlerList.forEach(resourceEventHandler -> {
            try {
                resourceEventHandler.memoryLeak(resource);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "report resource memory leak event error. handler: {}, resource: {}", resourceEventHandler.name(), resource);
            }
        });
    }

    public void closeErrorEvent(SafeResource<?> resource) {
        eventHandlerList.forEach(resourceEventHandler -> {
            try {
                resourceEventHandler.closeErr(resource);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e, "report resource close error event error. handler: {}, resource: {}", resourceEventHandler.name(), resource);
            }
        });
    }

    /**
     * Copy-on-write lets handlers be added while events are being delivered; each loop iterates
     * over the list as it was when the loop began.
     */
    private final List<ResourceEventHandler> eventHandlerList = new CopyOnWriteArrayList<>();
}

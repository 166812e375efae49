/*
 * Tracks the resources handed out under one manager, keyed by resource id in a concurrent map, and
 * closes any that are still held when the manager closes. Callers register each resource, then
 * either release it or release and close it. close() sets the closed flag on its first call and
 * runs the Closer. The action registered below force-closes leftovers through the close callback
 * and then throws TrustResourceLeakException naming them. Registration is refused after close, and
 * ResourceDebugger records registrations and releases only when its DEBUG flag is on.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.report.common.collect.ImmutableSet;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.tools.resource.SafeResource;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TrustSingleResourceManager implements SafeResource {
    /**
     * Holds the live resources by id. Entries leave through __release or __releaseAndClose, and
     * the leak check clears the map only once it is already empty.
     */
    protected final Map<String,SafeResource> __applied = new ConcurrentHashMap<>();
    protected final String __managerId = UUID.randomUUID().toString();
    private static final Logger LOGGER = LoggerFactory.getLogger(TrustSingleResourceManager.class);
    protected Closer closer = Closer.create();
    /**
     * Volatile, so a close on one thread is seen by later register calls on another thread. It is
     * set before the Closer runs, so the close work happens once even if the leak check throws.
     */
    protected volatile boolean closed = false;
    /**
     * Closes and releases a resource. A failure is logged and rethrown wrapped in
     * IllegalStateException, which the leak check then adds as a suppressed exception.
     */
    private final Consumer<SafeResource> closeCallback = safeResource -> {
        try {
            __releaseAndClose(safeResource);
        } catch (Exception e) {
            LOGGER.error("[Thrown]The resource manager:[{}] " +
                            "force to close resource:[{}],got error",
                    __getResourceManagerName(), safeResource.getResourceId(),e);
            throw new IllegalStateException(e);
        }
    };

    public boolean isClosed() {
        return closed;
    }

    public abstract String __getResourceManagerName();


    @Override
    public String getResourceId() {
        return __managerId;
    }

    public void __registerAppliedResource(SafeResource applied){
        Preconditions.checkState(!isClosed(),"Resource manager:[%s] closed",__getResourceManagerName());
        // putIfAbsent keeps the first resource registered under an id; a second resource with the
        // same id throws and leaves the original registered and unrecorded again.
        SafeResource existed = __applied.putIfAbsent(applied.getResourceId(), applied);
        if(existed != null){
            throw new IllegalArgumentException(
                    String.format("The resource:[%s] registered already",applied.getResourceId()));
        }
        if(ResourceDebugger.DEBUG){
            ResourceDebugger.record(applied);
        }
    }

    public void __release(SafeResource released){
        __applied.remove(released.getResourceId());
        if(ResourceDebugger.DEBUG) {
            ResourceDebugger.release(released.getResourceId());
        }
    }

    public void __releaseAndClose(SafeResource released) throws IOException {
        // Closing comes first, so if close() throws the resource stays registered. Release runs
        // only while the id is still present, so an entry already released is not released or
        // debug-released a second time.
        released.close();
        if(__applied.containsKey(released.getResourceId())) {
            __release(released);
        }
    }

    /**
     * Closes only when nothing is registered, but returns true whenever the manager was closed
     * earlier, even if resources remain.
     */
    public boolean __tryClose() throws IOException {
        if(__applied.isEmpty()){
            close();
        }
        return isClosed();
    }

    public Map<String,SafeResource> __getApplied(){
        // Returns a snapshot copy, so later registrations or releases do not change the returned
        // map.
        return ImmutableMap.copyOf(__applied);
    }

    public boolean __isSafeClose(){
        return __applied.isEmpty();
    }


    public Consumer<SafeResource> __getCloseCallback(){
        return closeCallback;
    }

    public boolean __isAppliedResourceEmpty(){
        return __applied.isEmpty();
    }

    {
        // Leak check run by close(). If leftovers remain, each is force-closed in turn, one
        // failure does not stop the rest, and every failure is attached to the thrown exception.
        // The clear below is reached only when the map is already empty.
        closer.register(() -> {
            if(!__applied.isEmpty()){
                LOGGER.error("The resource manager:[{}] " +
                        "leak resources,force to close these",__getResourceManagerName());
                Set<SafeResource> leakResources = ImmutableSet.copyOf(__applied.values());
                TrustResourceLeakException stateException = new TrustResourceLeakException(
                        String.format("The resource manager:[%s] leak resources:%s",
                                __getResourceManagerName(),leakResources));
                for (SafeResource safeResource : leakResources) {
                    // leak
                    LOGGER.error("The resource manager:[{}] " +
                                    "force to close resource:[{}]"
                            ,__getResourceManagerName(),safeResource.toString());
                    try {
                        __getCloseCallback().accept(safeResource);
                    }catch (Exception e){
                        LOGGER.error("The resource manager:[{}] " +
                                        "force to close resource:[{}],got error"
                                ,__getResourceManagerName(),safeResource.toString(),e);
                        stateException.addSuppressed(e);
                    }
                }
                throw stateException;
            }
            __applied.clear();
        });
    }

    @Override
    public void close() throws IOException {
        if(!closed){
            closed = true;
            closer.close();
        }
    }
}

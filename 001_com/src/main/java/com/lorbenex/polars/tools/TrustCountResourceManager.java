/*
 * Counts references to resources, keyed by resource id: each record raises the count, each release
 * lowers it, and at zero the resource stops being tracked. A ReentrantLock serialises the record
 * and release paths, while the concurrent maps let reads such as the reference count run without
 * it. When the manager closes, resources still tracked are treated as leaked: they are
 * force-closed through the close callback and an IllegalStateException reports the leak.
 * Subclasses supply the name used in log and error messages.
 */
package com.lorbenex.polars.tools;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.tools.resource.SafeResource;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class  TrustCountResourceManager  extends BaseCloseable implements SafeResource {
    private static final Logger LOGGER = LoggerFactory.getLogger(TrustCountResourceManager.class);
    /**
     * applied and count are updated together under the lock: a key enters both on its first record
     * and leaves both when its count reaches zero.
     */
    protected final Map<String, SafeResource> applied = new ConcurrentHashMap<>();
    protected final Map<String, Integer> count = new ConcurrentHashMap<>();
    protected final String managerId = UUID.randomUUID().toString();
    protected final Lock lock = new ReentrantLock();
    /**
     * Closes one resource and, in debug mode, tells ResourceDebugger that it is gone; any failure
     * is logged and rethrown wrapped in IllegalStateException.
     */
    private Consumer<SafeResource> closeCallback = safeResource -> {
        try {
            safeResource.close();
            if(ResourceDebugger.DEBUG){
                ResourceDebugger.release(safeResource.getResourceId());
            }
        }catch (Exception e){
            LOGGER.error("[Thrown]The resource manager:[{}] force to close resource:[{}],got error",this.__getResourceManagerName(),safeResource.toString(),e);
            throw new IllegalStateException(e);
        }
    };

    public TrustCountResourceManager() {
        //assist close
        closer.register(()->{
            count.clear();
            if(!applied.isEmpty()){
                IllegalStateException stateException = new IllegalStateException(String.format("The resource manager:[%s] leak resources",this.__getResourceManagerName()));
                LOGGER.error("The resource manager:[{}] leak resources,force to close these",this.__getResourceManagerName());
                for(SafeResource safeResource:applied.values()){
                    LOGGER.error("The resource manager:[{}] force to close resource:[{}]",this.__getResourceManagerName(),safeResource.toString());
                    try{
                        this.__getCloseCallback().accept(safeResource);
                    }catch (Exception e){
                        stateException.addSuppressed(e);
                        LOGGER.error("[*Thrown*]The resource manager:[{}] force to close resource:[{}],got error",this.__getResourceManagerName(),safeResource.toString(),e);
                    }
                }
                applied.clear();
                throw stateException;
            }
        });
    }

    public Map<String, SafeResource> __getAppliedResource() {
        return ImmutableMap.copyOf(applied);
    }

    public abstract String __getResourceManagerName();

    @Override
    public String getResourceId() {
        return managerId;
    }

    public void __recordAppliedResource(SafeResource safeResource) {
        String resourceId = safeResource.getResourceId();
        lock.lock();
        try{
            // The first record stores the resource with count 1 and registers it with
            // ResourceDebugger in debug mode; later records with the same id keep the first stored
            // object and only increment. Example: two records give count 2, the first release
            // leaves 1 with the resource still applied, and the second release removes it.
            if (!applied.containsKey(resourceId)) {
                applied.put(resourceId, safeResource);
                count.put(resourceId,1);
                if(ResourceDebugger.DEBUG){
                    ResourceDebugger.record(safeResource);
                }
            }else{
                count.replace(resourceId,(count.get(resourceId)+1));
            }
        }finally {
            lock.unlock();
        }
    }

    public <T extends com.lorbenex.polars.tools.resource.SafeResource> CountReference<T> __wrapAppliedResource(T safeResource) {
        this.__recordAppliedResource(safeResource);
        // The returned reference releases through __release(CountReference) on this manager,
        // giving one decrement per wrapped reference.
        return CountReference.wrap(safeResource,this::__release);
    }

    public void __release( CountReference<? extends  SafeResource> countReference){
        lock.lock();
        try{
            // A reference released twice fails here. It is marked before the count is lowered, and
            // because the lock is reentrant the nested __release can take it again.
            Preconditions.checkArgument(!countReference.isReleased(),"The release tool of resource:[%s] is released already", countReference.get().getResourceId());
            countReference.markReleased();
            __release(countReference.ref);
        }finally {
            lock.unlock();
        }
    }

    protected void __release(SafeResource safeResource) {
        String resourceId = safeResource.getResourceId();
        lock.lock();
        try{
            // Releasing an id that is not applied fails here, which also catches more releases
            // than records.
            Preconditions.checkArgument(applied.containsKey(resourceId),"The resource:[%s] released already",resourceId);
            int value = count.get(resourceId) - 1;
            Preconditions.checkState(value>=0,"The resource:[%s]",safeResource.toString());
            // Reaching zero only removes tracking; the close callback is not called on this path.
            if(value==0){
                applied.remove(resourceId);
                count.remove(resourceId);
                if(ResourceDebugger.DEBUG){
                    ResourceDebugger.release(safeResource.getResourceId());
                }
            }else{
                count.replace(resourceId,value);
            }
        }finally {
            lock.unlock();
        }
    }

    public int __getReferenceCount(SafeResource safeResource){
        // Untracked ids report 0 instead of null.
        Integer integer = count.get(safeResource.getResourceId());
        if(integer==null){
            return 0;
        }else{
            return integer;
        }
    }

    public Consumer<SafeResource> __getCloseCallback() {
        return closeCallback;
    }



    //don't start
    @Override
    protected void start0(){}

    public boolean isClosed() {
        // closedStatus is inherited from BaseCloseable.
        return closedStatus;
    }




}

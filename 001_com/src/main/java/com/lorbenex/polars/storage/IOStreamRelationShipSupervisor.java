package com.lorbenex.polars.storage;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TaskInfo;
import com.lorbenex.polars.io.Resource;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.concurrent.ThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is supervisor who maintained the IOStream.
 * <p>
 * If a {@link Resource} will be allocated,please put it on
 * the supervisor,it will inspect it and check it whether be
 * closed when shutdown.
 * <p>
 * This class is thread safe.
 * 
 * 
 * @see ResourceLeakException
 */
@ThreadSafe
class IOStreamRelationShipSupervisor implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(IOStreamRelationShipSupervisor.class);
    
    private final Map<Resource, TaskInfo>      streamResourcePool = new ConcurrentHashMap<>();
    private final Map<TaskInfo, Set<Resource>> taskResource       = new ConcurrentHashMap<>();
    //resource,record time
    private final Map<Resource, Long>   recordTime         = new ConcurrentHashMap<>();
        
    /**
     * One lock guards the three maps so they change together. get, getStreamResourcePool and
     * getRecordTime read without it.
     */
    private final Lock lock = new ReentrantLock();



    /**
     * put stream into resource manage,it will
     * record this stream,and inspect it when shutdown.
     * 
     * @param resource
     *            the stream that has been allocated
     * @param taskInfo
     *            the task info that associated with this stream
     * @return true means success,false means the stream exist
     */
    public boolean put(Resource resource, TaskInfo taskInfo, SnapTable table) {
        Preconditions.checkNotNull(resource);
        Preconditions.checkNotNull(taskInfo);
        lock.lock();
        try {
            // Duplicate means a resource equal by equals and hashCode is already tracked, whatever
            // its task.
            if (this.streamResourcePool.containsKey(resource)) {
                return false;
            }

            Set<Resource> resources = this.taskResource.get(taskInfo);
            if (resources == null) {
                resources = new HashSet<>();
                resources.add(resource);
                taskResource.put(taskInfo, resources);
            } else {
                // This holds while the maps agree: a resource missing from the pool is in no
                // task's set.
                Preconditions.checkArgument(!resources.contains(resource));
                resources.add(resource);
            }
            this.streamResourcePool.put(resource, taskInfo);
            // Wall-clock milliseconds at registration.
            this.recordTime.put(resource, System.currentTimeMillis());
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Supervisor put resource:[{}],task:[{}]", resource.getResourceId(), taskInfo);
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * release I/O stream
     * 
     * @param resource
     *            the stream that has been allocated
     */
    public boolean release(Resource resource) {
        lock.lock();
        try {

            // An unknown or already released resource returns false and changes nothing.
            if (!this.streamResourcePool.containsKey(resource)) {
                return false;
            }

            TaskInfo taskInfo = this.streamResourcePool.remove(resource);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Release resource:[{}] with task:[{}]", resource.getResourceId(), taskInfo);
            }
            Set<Resource> ioResources = this.taskResource.get(taskInfo);

            this.recordTime.remove(resource);
            
            ioResources.remove(resource);
            // Empty task sets are removed, so taskResource empties once every resource is
            // released, as close requires.
            if (ioResources.isEmpty()) {
                this.taskResource.remove(taskInfo);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Supervisor release resource:[{}]", resource.getResourceId());
            }
            return true;
        } finally {
            lock.unlock();
        }
    }

    public Optional<TaskInfo> get(Resource resource) {
        Preconditions.checkNotNull(resource);
        return Optional.ofNullable(this.streamResourcePool.get(resource));
    }

    public Map<Resource, TaskInfo> getStreamResourcePool() {
        return ImmutableMap.copyOf(streamResourcePool);
    }

    public Map<TaskInfo, Set<Resource>> getTaskResource() {
        lock.lock();
        try {
            Map<TaskInfo, Set<Resource>> copy = new HashMap<>();
            this.taskResource.forEach((task, resources) ->
                    copy.put(task, Collections.unmodifiableSet(new HashSet<>(resources))));
            return ImmutableMap.copyOf(copy);
        } finally {
            lock.unlock();
        }
    }

    public Map<Resource, Long> getRecordTime() {
        return ImmutableMap.copyOf(recordTime);
    }

    @Override
    public void close() throws IOException {
        // Throws ResourceLeakException listing the unreleased ids. Nothing is closed here.
        if (!ResourceHelper.isEmpty(this)) {
            final StringBuffer sb = new StringBuffer();
            sb.append("Leak resource:[");
            this.streamResourcePool.forEach((resource, taskInfo) -> {
                sb.append(resource.getResourceId()).append(" ");
            });
            sb.append("]");
            throw new ResourceLeakException(sb.toString());
        }
    }

    


}

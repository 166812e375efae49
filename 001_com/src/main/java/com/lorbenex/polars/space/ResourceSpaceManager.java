/*
 * Keeps the registry of resource spaces: name2Uuid maps names to uuids and is stored as one
 * Manager record, while each space's config is stored under a path derived from its uuid. start0
 * must run first, since it creates name2Uuid. getResourceSpace returns a cached space or rebuilds
 * one from its stored config, and apply creates, initialises and persists a new one. The locker
 * lock guards registration, lazy loading and removal; lookups first read resourceSpaceMap without
 * it.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.XPathSystem;
import com.lorbenex.polars.core.component.Service;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.proto.space.SpaceConfig;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceSpaceManager extends BaseCloseable implements Service {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResourceSpaceManager.class);
    private static final int VERSION = 1;
    private final Lock locker = new ReentrantLock();
    private final MetaStore store;
    private final XPathSystem pathSystem;
    private final Function<String, Task> taskSupplier;
    //资源空间名 -> 资源空间
    private Map<String, ResourceSpace> resourceSpaceMap = new ConcurrentHashMap<>();
    //资源空间名：资源空间对应的uuid
    private Map<String, String> name2Uuid;

    public ResourceSpaceManager(MetaStore store, XPathSystem pathSystem, Function<String, Task> taskSupplier) {
        this.store = store;
        this.pathSystem = pathSystem;
        this.taskSupplier = taskSupplier;
    }

    /**
     * 将某个资源空间对象持久化至meta中
     */
    private void save(ResourceSpace space) {
        XPath meta = pathSystem.getResourceSpaceMeta(space.getUuid());
        store.putMetaData(meta, space.toBytes());

    }

    /**
     * 从磁盘中读取
     */
    private Optional<ResourceSpace> readFromStore(String uuid) throws InvalidProtocolBufferException {
        XPath meta = pathSystem.getResourceSpaceMeta(uuid);
        // Returns empty when nothing is stored. The bytes are first parsed as NewInfoEntry; an
        // unset version reads as 0 and marks the older InfoEntry layout, which is reparsed and
        // converted. The converted entry is not written back.
        Optional<byte[]> metaData = store.getMetaData(meta);
        if (metaData.isPresent()) {
            boolean needOverwrite = false;
            SpaceConfig.NewInfoEntry secondVersion = SpaceConfig.NewInfoEntry.parseFrom(metaData.get());
            if (secondVersion.getVersion() == 0) {
                secondVersion = transOldByte2NewInfo(metaData.get());
            }
            SimpleResourceSpace simpleResourceSpace = new SimpleResourceSpace(secondVersion, taskSupplier);
            return Optional.of(simpleResourceSpace);
        } else {
            return Optional.empty();
        }
    }

    private SpaceConfig.NewInfoEntry transOldByte2NewInfo(byte[] oldData) throws InvalidProtocolBufferException {
        SpaceConfig.InfoEntry infoEntry = SpaceConfig.InfoEntry.parseFrom(oldData);
        // Copies uuid, name, memory capacity and creation time and sums the three thread counts,
        // e.g. 2 light + 4 heavy + 1 aurora gives taskSize 7; version stays at its default.
        return SpaceConfig.NewInfoEntry.newBuilder()
                .setUuid(infoEntry.getUuid())
                .setSpaceName(infoEntry.getSpaceName())
                .setMemoryCapacity(infoEntry.getMemoryCapacity())
                .setCreatedTimestamp(infoEntry.getCreatedTimestamp())
                .setTaskSize(infoEntry.getLightThreadSize() + infoEntry.getHeavyThreadSize() + infoEntry.getAuroraThreadSize())
                .build();
    }

    /**
     * 删除资源空间
     */
    private void delete(String uuid) {
        XPath meta = pathSystem.getResourceSpaceMeta(uuid);
        // Removes only the per-space record; destroy also drops the name from name2Uuid and
        // rewrites the index.
        store.removeMetaData(meta);
    }

    private ResourceSpace create(SpaceConfig.NewInfoEntry config) {
        return new SimpleResourceSpace(config, taskSupplier);
    }

    @Override
    protected void start0() {
        XPath resourceSpaceManager = pathSystem.getResourceSpaceManager();
        // Loads the persisted index, or starts an empty one when none is stored; the spaces
        // themselves are built later on lookup. A corrupt index fails startup with
        // IllegalStateException.
        Optional<byte[]> metaData = store.getMetaData(resourceSpaceManager);
        if (metaData.isPresent()) {
            try {
                SpaceConfig.Manager manager = SpaceConfig.Manager.parseFrom(metaData.get());
                this.name2Uuid = new ConcurrentHashMap<>(manager.getName2UuidMap());
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException(e);
            }
        } else {
            this.name2Uuid = new ConcurrentHashMap<>();
        }
    }

    @Override
    public void close() {
        // An IOException from one space is logged and the loop goes on, so the rest still close.
        // Stored records stay, so getResourceSpace can rebuild the spaces afterwards.
        for (ResourceSpace s : resourceSpaceMap.values()) {
            try {
                s.close();
            } catch (IOException e) {
                LOGGER.error("Closing res space:[{}]", s.getSpaceName(), e);
            }
        }
        resourceSpaceMap.clear();
    }

    public void ensure(SpaceConfig.NewInfoEntry config) {
        Preconditions.checkArgument(config.getVersion() == 1,
                String.format("Just support version : %s, now", VERSION));
        // Holding locker across lookup and apply, which re-enters it, stops another thread
        // registering the same name in between. A name found in memory or in the store makes this
        // a no-op; apply's ResourceSpaceExistsException surfaces as IllegalStateException.
        locker.lock();
        try {
            Optional<ResourceSpace> resourceSpace = getResourceSpace(config.getSpaceName());
            if (!resourceSpace.isPresent()) {
                try {
                    this.apply(config);
                } catch (ResourceSpaceExistsException e) {
                    throw new IllegalStateException(e);
                }
            }
        } finally {
            locker.unlock();
        }
    }

    /**
     * 新建资源空间
     */
    public void apply(SpaceConfig.NewInfoEntry config) throws ResourceSpaceExistsException {
        locker.lock();
        try {
            // Negative capacity or task size and versions other than 1 are rejected before any
            // state changes.
            Preconditions.checkArgument(config.getMemoryCapacity() >= 0 && config.getTaskSize() >= 0, "task size:%s,mem:%s", config.getTaskSize(), config.getMemoryCapacity());
            Preconditions.checkArgument(config.getVersion() == 1,
                    String.format("Just support version : %s, now", VERSION));
            // Checks every recorded space name and every recorded uuid.
            if (name2Uuid.containsKey(config.getSpaceName()) || name2Uuid.containsValue(config.getUuid())) {
                //资源空间已经存在了
                throw new ResourceSpaceExistsException("Resource space:" + config.getSpaceName()
                        + " and uuid:" + config.getUuid() + " exists");
            }
            // If init throws, nothing has been recorded yet. Both maps are updated before
            // persisting, and the space record is written before the index, so the index lists the
            // name only after its config write.
            ResourceSpace resourceSpace = create(config);
            resourceSpace.init();
            //内存中记录 资源空间名:资源空间信息
            resourceSpaceMap.put(config.getSpaceName(), resourceSpace);
            //内存中记录 资源空间名:资源空间名对应的Uuid
            name2Uuid.put(config.getSpaceName(), config.getUuid());
            //将该资源空间的信息 写到磁盘上
            save(resourceSpace);
            //将Map信息 写到磁盘上
            save();
        } finally {
            locker.unlock();
        }
    }

    public void save() {
        XPath resourceSpaceManager = pathSystem.getResourceSpaceManager();
        // Rewrites the whole index from name2Uuid on each call; it takes no lock itself, and apply
        // and destroy call it while holding locker.
        store.putMetaData(resourceSpaceManager, SpaceConfig.Manager.newBuilder()
                .putAllName2Uuid(name2Uuid).build().toByteArray());
    }

    /**
     * 通过资源空间名来得到资源空间
     *
     * @param spaceName 资源空间名
     */
    public Optional<ResourceSpace> getResourceSpace(String spaceName) {
        // The fast path reads without locking. On a miss it locks and checks again, so threads
        // racing on one name build one instance. Unknown names return empty, as does a known name
        // whose record is missing, which is then not cached.
        ResourceSpace space = resourceSpaceMap.get(spaceName);
        if (space != null) {
            return Optional.of(space);
        }
        locker.lock();
        try {
            //双重检索
            space = resourceSpaceMap.get(spaceName);
            if (space != null) {
                return Optional.of(space);
            }
            String uuid = name2Uuid.get(spaceName);
            if (uuid == null) {
                //不存在这个资源空间
                return Optional.empty();
            }
            try {
                Optional<ResourceSpace> resourceSpace = readFromStore(uuid);
                resourceSpace.ifPresent(t -> {
                    ResourceSpace previous = resourceSpaceMap.put(spaceName, t);
                });
                return resourceSpace;
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException(e);
            }
        } finally {
            locker.unlock();
        }
    }

    public void destroy(String spaceName) {
        // Only spaces already in resourceSpaceMap are removed; a name registered but not yet
        // loaded is just logged as missing. The space is closed before locking, and if close
        // throws, the registry and store keep it.
        ResourceSpace resourceSpace = resourceSpaceMap.get(spaceName);
        if (resourceSpace != null) {
            LOGGER.info("Delete the resource space:[{}]", spaceName);
            try {
                resourceSpace.close();
            } catch (IOException e) {
                LOGGER.info("Deleting the resource space:[{}] failed", spaceName);
                throw new IllegalStateException("Deleting the resource space:[" + spaceName + "] failed", e);
            }
            locker.lock();
            try {
                // Clears the in-memory entry, the per-space record and the index entry, then
                // rewrites the index so the removal persists.
                resourceSpaceMap.remove(spaceName);
                delete(resourceSpace.getUuid());
                name2Uuid.remove(spaceName);
                this.save();
            } finally {
                locker.unlock();
            }
        } else {
            LOGGER.info("The resource space:[{}] not exists", spaceName);
        }
    }
}

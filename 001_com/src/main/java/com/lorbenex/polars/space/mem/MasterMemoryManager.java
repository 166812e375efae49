/*
 * Keeps the master's view of memory across worker nodes. NodeStateChangeListener adds one compound
 * area for a node when it starts running and removes it when the node finishes or crashes.
 * registerMemArea then creates named areas under that node's compound, and these are also indexed
 * by name in memInfos for recordCurMem, getMemAreaCurMem and releaseMemArea. A finishing node
 * closes its areas normally and falls back to a forced close for any that fail. A crashing node
 * force-closes all of them.
 */
package com.lorbenex.polars.space.mem;

import com.lorbenex.polars.cluster.ClusterWorkerStatusListener;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.space.ResourceSpace;
import com.lorbenex.polars.space.mem.area.CompoundResourceSpaceMemArea;
import com.lorbenex.polars.space.mem.area.MemArea;

import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主节点中对整个集群内存的管理.
 *
 */
public class MasterMemoryManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterMemoryManager.class);

    /**
     * A ReentrantLock, because finishNode and crashNode hold it while calling helpers that lock it
     * again.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Every registered area from all nodes, by name, so area names must be unique across nodes.
     */
    private final Map<String, MemArea> memInfos = new ConcurrentHashMap<>();
    /**
     * One compound area per running node, keyed by identity.
     */
    private final Map<SnapRoleIdentity, CompoundResourceSpaceMemArea> nodeMemAreasMap = new ConcurrentHashMap<>();

    private final Function<String, Optional<ResourceSpace>> resourceSpaceSupplier;

    public MasterMemoryManager(Function<String, Optional<ResourceSpace>> resourceSpaceSupplier) {
        this.resourceSpaceSupplier = resourceSpaceSupplier;
    }

    /**
     * 记录当前内存大小.
     *
     * @param name 内存记录体名字.
     * @param mem  内存大小.
     */
    public void recordCurMem(String name, long mem) {
        // computeIfPresent updates the area under the map's per-key locking and returns null for
        // unknown names. An unknown name, such as one already released, is only logged and does
        // not throw.
        MemArea memArea = memInfos.computeIfPresent(name, (k, v) -> {
            v.recordCurrentMemSize(mem);
            return v;
        });
        if (memArea == null) {
            LOGGER.error("Memory area {} does not exists", name);
        }
    }

    /**
     * 为子节点中某个计算单元提供统计容器.
     *
     * @param snapRoleIdentity  子节点名.
     * @param name              统计单元名.
     * @param resourceSpaceName 对应资源空间.
     */
    public void registerMemArea(SnapRoleIdentity snapRoleIdentity, String name, String resourceSpaceName) {
        // The lock makes the duplicate-name check and the put one step, so two registrations of
        // the same name cannot both pass.
        lock.lock();
        try {
            CompoundResourceSpaceMemArea compoundRMemArea = nodeMemAreasMap.get(snapRoleIdentity);
            Preconditions.checkArgument(compoundRMemArea != null, String.format("The node : %s doesn't existed", snapRoleIdentity.toString()));
            MemArea memArea = memInfos.get(name);
            Preconditions.checkArgument(memArea == null, String.format("The memory area : %s has been registered", name));

            Optional<ResourceSpace> resourceSpace = resourceSpaceSupplier.apply(resourceSpaceName);
            Preconditions.checkArgument(resourceSpace.isPresent(), "Don't have resource space : " + resourceSpaceName);

            // The node must already be running and the resource space must resolve; either failure
            // throws IllegalArgumentException before anything is stored.
            memArea = compoundRMemArea.create(name, resourceSpace.get());
            memInfos.put(name, memArea);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取统计单元中的当前内存.
     *
     * @param name 统计单元名字.
     * @return 当前内存.
     */
    public long getMemAreaCurMem(String name) {
        MemArea memArea = memInfos.get(name);
        // An unknown name throws IllegalArgumentException rather than returning 0.
        Preconditions.checkArgument(memArea != null, String.format("The memory area : %s doesn't exist", name));
        return memArea.getCurrentMemSize();
    }

    /**
     * 删除统计请求单元.
     *
     * @param name 名字.
     */
    public void releaseMemArea(String name) {
        // Removing before closing means a later recordCurMem no longer finds the area. A nonzero
        // size only logs a warning here, whereas finishMemArea rejects it.
        MemArea memArea = memInfos.remove(name);

        if (memArea != null) {
            if (memArea.getCurrentMemSize() != 0) {
                LOGGER.warn("The mem area {} is not empty when close, It remains {}", name, memArea.getCurrentMemSize());
            }
            try {
                memArea.close();
            } catch (IOException e) {
                LOGGER.error("MemArea close error", e);
            }
        }
    }

    private void finishMemArea(MemArea memArea) {
        if (memArea != null) {
            // checkState throws IllegalStateException for a nonzero size;
            // finishMemAreasExceptionThenCrash catches it and force-closes the area instead.
            Preconditions.checkState(memArea.getCurrentMemSize() == 0);
            try {
                memArea.close();
                // The name leaves memInfos only after close succeeds. An IOException is logged at
                // warn level, keeps the name registered, and is not passed up, so no forced close
                // follows.
                memInfos.remove(memArea.getName());
            } catch (IOException e) {
                LOGGER.warn("MemArea close error", e);
            }
        }
    }

    private void crashMemArea(MemArea memArea) {
        if (memArea != null) {
            try {
                // Closes whatever size remains, which is how stuck areas are still released.
                memArea.close();
                memInfos.remove(memArea.getName());
            } catch (IOException e) {
                LOGGER.error("MemArea close error", e);
            }
        }
    }

    private void addNode(SnapRoleIdentity snapRoleIdentity) {
        // The compound area is named by the node's uuid. A second add for the same identity throws
        // and keeps the first compound.
        CompoundResourceSpaceMemArea compoundMemArea = nodeMemAreasMap.putIfAbsent(snapRoleIdentity, new CompoundResourceSpaceMemArea(snapRoleIdentity.uuid));
        Preconditions.checkArgument(compoundMemArea == null, String.format("The node : %s has been added", snapRoleIdentity.toString()));
    }

    private void finishNode(SnapRoleIdentity snapRoleIdentity) {
        lock.lock();
        try {
            CompoundResourceSpaceMemArea compoundMemArea = nodeMemAreasMap.get(snapRoleIdentity);

            if (compoundMemArea != null) {
                // 先正常结束各统计单元，失败的强制关闭
                finishMemAreasExceptionThenCrash(compoundMemArea);
                // The node entry is removed only after all of its areas have been handled.
                nodeMemAreasMap.remove(snapRoleIdentity);
            }
        } finally {
            lock.unlock();
        }
    }

    private void crashNode(SnapRoleIdentity snapRoleIdentity) {
        lock.lock();
        try {
            CompoundResourceSpaceMemArea compoundMemArea = nodeMemAreasMap.get(snapRoleIdentity);
            if (compoundMemArea != null) {
                crashMemAreas(compoundMemArea);
                nodeMemAreasMap.remove(snapRoleIdentity);
            }
        } finally {
            lock.unlock();
        }
    }

    private void finishMemAreasExceptionThenCrash(CompoundResourceSpaceMemArea compoundMemArea) {
        lock.lock();
        try {
            Set<MemArea> childrenMemAreas = compoundMemArea.getChildrenMemArea();

            // Each area is handled on its own, so one failure does not stop the rest. Example:
            // area A at size 0 is finished and area B at 512 fails checkState, so B is
            // force-closed.
            for (MemArea memArea : childrenMemAreas) {
                try {
                    finishMemArea(memArea);
                } catch (Exception e) {
                    LOGGER.error("Finish memArea {} error, crash it", memArea.getName());
                    crashMemArea(memArea);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    private void crashMemAreas(CompoundResourceSpaceMemArea compoundMemArea) {
        lock.lock();

        try {
            Set<MemArea> childrenMemAreas = compoundMemArea.getChildrenMemArea();

            for (MemArea memArea : childrenMemAreas) {
                crashMemArea(memArea);
            }
        } finally {
            lock.unlock();
        }

    }

    /**
     * Returns empty for a node that is not running, or that has already finished or crashed.
     */
    public Optional<Long> getNodeMem(SnapRoleIdentity snapRoleIdentity) {
        CompoundResourceSpaceMemArea compoundResourceSpaceMemArea = nodeMemAreasMap.get(snapRoleIdentity);
        if (compoundResourceSpaceMemArea != null) {
            return Optional.of(compoundResourceSpaceMemArea.getCurrentMemSize());
        } else {
            return Optional.empty();
        }
    }

    /**
     * 订阅子节点状态改变.
     */
    public static class NodeStateChangeListener implements ClusterWorkerStatusListener {
        private final MasterMemoryManager masterMemoryManager;

        public NodeStateChangeListener(MasterMemoryManager masterMemoryManager) {
            this.masterMemoryManager = masterMemoryManager;
        }

        /**
         * Only three transitions touch memory state. init and x2Missing do nothing, so a missing
         * node keeps its areas until it crashes or finishes.
         */
        @Override
        public void init(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void init2Running(SnapRoleIdentity roleIdentity) {
            masterMemoryManager.addNode(roleIdentity);
        }

        @Override
        public void x2Missing(SnapRoleIdentity roleIdentity) {

        }

        @Override
        public void x2Crash(SnapRoleIdentity roleIdentity) {
            masterMemoryManager.crashNode(roleIdentity);
        }

        @Override
        public void x2Finish(SnapRoleIdentity roleIdentity) {
            masterMemoryManager.finishNode(roleIdentity);
        }
    }
}

/*
 * Builds ResourceSpaceManager instances over an in-memory meta store and a LogicalXPathSystem
 * rooted in a temporary folder, starting each before applying any space. The first test passes one
 * space through executor admission via LocalExecutorResourceApplicant and then through memory
 * accounting via MasterMemoryManager, whose NodeStateChangeListener moves the worker between
 * states. The second test reuses the same store and paths in a second manager to show that space
 * definitions outlive a restart.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.LogicalXPathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.execution.task.scheduler.LocalExecutorResourceApplicant;
import com.lorbenex.polars.proto.space.SpaceConfig;
import com.lorbenex.polars.space.mem.MasterMemoryManager;
import com.lorbenex.polars.wang.MemoryMetaStore;

import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Task and memory governance on the master: a resource space admits executors up to its
 * task size, a running worker's memory areas are registered against the space and their reports
 * add up on the node and the space, and a finished worker gives its memory back.
 */
class ResourceSpaceManagerTest {

    @Test
    void spaceAdmitsExecutorsAndTracksWorkerMemory(@TempDir Path home) throws Exception {
        MemoryMetaStore store = new MemoryMetaStore();
        // The third argument answers null for every name; neither test depends on it.
        ResourceSpaceManager spaces = new ResourceSpaceManager(store, new LogicalXPathSystem(XPath.get("db"), home.toAbsolutePath()), name -> null);
        spaces.start();
        spaces.apply(SpaceConfig.NewInfoEntry.newBuilder().setUuid("u-1").setSpaceName("rs")
                .setTaskSize(4).setMemoryCapacity(1000).setVersion(1).build());
        // Same space name under a different uuid: refused even though the other settings differ.
        assertThrows(ResourceSpaceExistsException.class, () -> spaces.apply(SpaceConfig.NewInfoEntry.newBuilder()
                .setUuid("u-2").setSpaceName("rs").setTaskSize(1).setVersion(1).build()));

        LocalExecutorResourceApplicant executors = new LocalExecutorResourceApplicant(spaces);
        // Task size 4: taking 3 leaves 1, so asking for 2 fails; after 3 are released, 2 fit; with
        // only 2 held, releasing 3 throws because more would be released than is held.
        assertTrue(executors.applyExecutor("rs", 3));
        assertFalse(executors.applyExecutor("rs", 2));
        executors.releaseExecutor("rs", 3);
        assertTrue(executors.applyExecutor("rs", 2));
        assertThrows(IllegalArgumentException.class, () -> executors.releaseExecutor("rs", 3));
        // An unknown space name is an argument error, not a refusal with false.
        assertThrows(IllegalArgumentException.class, () -> executors.applyExecutor("none", 1));

        // The memory manager finds spaces by name through the manager, so memory reports land on
        // the same ResourceSpace objects checked below.
        MasterMemoryManager memory = new MasterMemoryManager(spaces::getResourceSpace);
        MasterMemoryManager.NodeStateChangeListener nodes = new MasterMemoryManager.NodeStateChangeListener(memory);
        SnapRoleIdentity worker = SnapRoleIdentity.create("w-1", 1, "worker");
        // Before init2Running the worker is not a running node, so no memory area can be
        // registered for it.
        assertThrows(IllegalArgumentException.class, () -> memory.registerMemArea(worker, "job_1_stage_1", "rs"));
        nodes.init2Running(worker);
        memory.registerMemArea(worker, "a", "rs");
        memory.registerMemArea(worker, "b", "rs");
        // A duplicate area name and an unknown space are both refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> memory.registerMemArea(worker, "a", "rs"));
        assertThrows(IllegalArgumentException.class, () -> memory.registerMemArea(worker, "c", "none"));
        // recordCurMem sets an area's current size rather than adding to it: a=100 and b=50 give
        // 150 on the node and the space; setting a to 30 then gives 30+50=80, not 180.
        memory.recordCurMem("a", 100);
        memory.recordCurMem("b", 50);
        assertEquals(100, memory.getMemAreaCurMem("a"));
        assertEquals(Optional.of(150L), memory.getNodeMem(worker));
        assertEquals(150, spaces.getResourceSpace("rs").get().getCurrentMemorySize());
        memory.recordCurMem("a", 30);
        assertEquals(80, spaces.getResourceSpace("rs").get().getCurrentMemorySize());

        // Releasing b takes its 50 off the space: 80−50=30.
        memory.releaseMemArea("b");
        assertEquals(30, spaces.getResourceSpace("rs").get().getCurrentMemorySize());
        // A crash drops the node entirely, giving back a's remaining 30, so the space falls to 0
        // and the node has no memory entry.
        nodes.x2Crash(worker);
        assertEquals(Optional.empty(), memory.getNodeMem(worker));
        assertEquals(0, spaces.getResourceSpace("rs").get().getCurrentMemorySize());
        spaces.close();
    }

    @Test
    void spaceNameStaysTakenAfterRestart(@TempDir Path home) throws Exception {
        MemoryMetaStore store = new MemoryMetaStore();
        LogicalXPathSystem paths = new LogicalXPathSystem(XPath.get("db"), home.toAbsolutePath());
        ResourceSpaceManager before = new ResourceSpaceManager(store, paths, name -> null);
        before.start();
        before.apply(SpaceConfig.NewInfoEntry.newBuilder().setUuid("u-1").setSpaceName("rs")
                .setTaskSize(4).setMemoryCapacity(1000).setVersion(1).build());
        before.close();

        // The second manager shares the store, so after start it already knows rs and keeps the
        // first uuid u-1.
        ResourceSpaceManager after = new ResourceSpaceManager(store, paths, name -> null);
        after.start();
        assertThrows(ResourceSpaceExistsException.class, () -> after.apply(SpaceConfig.NewInfoEntry.newBuilder()
                .setUuid("u-2").setSpaceName("rs").setTaskSize(1).setVersion(1).build()));
        assertEquals("u-1", after.getResourceSpace("rs").get().getUuid());
        after.close();
    }
}

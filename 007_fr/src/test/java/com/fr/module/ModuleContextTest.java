package com.fr.module;

import com.fr.cluster.ClusterBridge;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * The server builds its module tree from an XML file and starts every module's activator; the
 * standalone cluster module then serves the shared store in process until the tree stops.
 */
class ModuleContextTest {

    @Test
    void parsedTreeStartsAndStopsTheStandaloneCluster() {
        Module root = ModuleContext.parseRoot("standalone-tree.xml");
        root.start();
        assertFalse(ClusterBridge.isClusterMode());
        ClusterBridge.getSharedMemoryStore().put("key", "value");
        assertEquals("value", ClusterBridge.getSharedMemoryStore().get("key"));

        root.stop();
        ClusterBridge.getSharedMemoryStore().put("key", "value");
        assertNull(ClusterBridge.getSharedMemoryStore().get("key"), "after stop only the empty store answers");
    }
}

/*
 * Integration test that starts the standalone module tree with cluster mode switched on and joins
 * a second channel over loopback. It then checks that membership grows to two and shrinks back to
 * one, with the first node remaining. System properties carry the mode, port, discovery hosts and
 * home directory, and clear removes them after each test.
 */
package com.fr.cluster.engine.activator.cluster;

import com.fr.cluster.ClusterBridge;
import com.fr.cluster.engine.core.ClusterBuilder;
import com.fr.cluster.engine.core.ClusterCore;
import com.fr.cluster.engine.core.jchannel.JChannelFactory;
import com.fr.cluster.engine.core.jchannel.ProtocolStackType;
import com.fr.module.Module;
import com.fr.module.ModuleContext;
import com.fr.third.jgroups.JChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.net.ServerSocket;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * In cluster mode the module tree starts the cluster core in place of the standalone mode: its
 * channel finds a second member on loopback, both see a two-member view, and the first keeps
 * running alone once the second leaves.
 */
class ClusterCoreActivatorTest {

    @TempDir
    Path home;

    @AfterEach
    void clear() {
        System.clearProperty(ModuleContext.CLUSTER_MODE_PROPERTY);
        System.clearProperty("jgroups.tcp.bind_port");
        System.clearProperty("jgroups.tcpping.initial_hosts");
        System.clearProperty("env.home");
    }

    @Test
    void twoChannelsFormOneClusterAndOneStaysWhenTheOtherLeaves() throws Exception {
        int port;
        // Opening port 0 asks the OS for a free port; the socket closes at once so the cluster
        // transport can bind that number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(ModuleContext.CLUSTER_MODE_PROPERTY, "true");
        System.setProperty("jgroups.tcp.bind_port", String.valueOf(port));
        // Discovery lists only this loopback address and port.
        System.setProperty("jgroups.tcpping.initial_hosts", "127.0.0.1[" + port + "]");
        System.setProperty("env.home", home.toString());

        Module root = ModuleContext.parseRoot("standalone-tree.xml");
        root.start();
        try {
            assertTrue(ClusterBridge.isClusterMode());
            String first = ClusterBridge.getView().getCurrentId();

            JChannel channel = JChannelFactory.build(ProtocolStackType.CORE);
            channel.setName("second-node");
            ClusterCore second = ClusterBuilder.create(channel).build();
            // Asserted right after build, so the join must be complete by then.
            assertEquals(2, second.getView().listNodesIds().size());
            assertTrue(waitForMembers(2), "the first node sees the second");

            // The core is destroyed before its channel is closed; the test then polls until the
            // first node's view drops to one member.
            second.destroy();
            channel.close();
            assertTrue(waitForMembers(1), "the first node runs on alone");
            // The survivor must be the first node, matched by the id captured before the join.
            assertEquals(first, ClusterBridge.getView().listNodesIds().get(0));
        } finally {
            root.stop();
        }
    }

    private static boolean waitForMembers(int count) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, and stops early once the count
        // matches; the final check gives the result.
        for (int i = 0; i < 100 && ClusterBridge.getView().listNodesIds().size() != count; i++) {
            Thread.sleep(100);
        }
        return ClusterBridge.getView().listNodesIds().size() == count;
    }
}

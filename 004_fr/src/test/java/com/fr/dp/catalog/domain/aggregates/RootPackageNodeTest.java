/*
 * Tests RootPackageNode on a small tree that tree() builds fresh each time, and
 * ClusterRootPackageNode on two instances that share one fake change-state cache. The cluster side
 * is faked with dynamic proxies. An FDLCacheService proxy returns a single FDLCache proxy, whose
 * get and set work on a shared map and whose publish records the change event instead of sending
 * it. The last test replays one recorded event on the other instance, to check that a change made
 * from stale state is still merged.
 */
package com.fr.dp.catalog.domain.aggregates;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.domain.valueobject.FDLCacheNotifyEvent;
import com.fr.dp.cache.service.FDLCacheService;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.SortType;
import com.fr.dp.catalog.domain.valueobject.event.NodeChangeEvent;
import com.fr.dp.exception.FineDPException;
import com.fr.mq.api.FineMessage;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The in-memory catalog tree: root / sales (work daily) / q1.
 */
class RootPackageNodeTest {

    /**
     * Builds a new tree on every call, so tests and the two cluster instances never share nodes;
     * the child index is built once, after all children are added.
     */
    private static RootPackageNode tree() {
        DPUser user = new DPUser("alice", "u1");
        // Ids and parents: sales is p1 under root, q1 is p2 under p1, and the work daily is w1
        // under p1.
        PackageNode root = new PackageNode(DPTime.currentTime(), "root", "", "", "root", user);
        PackageNode sales = new PackageNode(DPTime.currentTime(), "p1", "root", "", "sales", user);
        root.addPackageNode(sales);
        sales.addPackageNode(new PackageNode(DPTime.currentTime(), "p2", "p1", "", "q1", user));
        sales.addEntityNode(new EntityNode(DPTime.currentTime(), "w1", "p1", "", "daily", user));
        root.buildIndexForChildrenNodes(true);
        return new RootPackageNode("root", "tree", root, "FileLock", "FolderLock");
    }

    @Test
    void packageMovedIntoItsOwnSubPackageStaysInPlace() {
        RootPackageNode tree = tree();
        // Asks to move p1 (sales) under p2, which is its own child q1. The call must throw, and q1
        // must still be found at sales/q1 with id p2, so a refused move leaves the tree unchanged.
        assertThrows(FineDPException.class, () -> tree.movePackage(NodePath.rootPath(), "root",
                NodePath.of(List.of("sales", "q1")), "p2", "package_last_node_id", "p1"));
        assertEquals("p2", tree.findPackage(List.of("sales", "q1")).getId());
    }

    @Test
    void packageCreatedThroughSortedTreeKeepsIdAndName() {
        RootPackageNode tree = tree();
        DPUser user = new DPUser("alice", "u1");
        // Creates archive as p3 under the root through the sorted wrapper, then finds it in the
        // wrapped tree, so the wrapper writes into the tree it was given.
        new SortedRootPackageNode(tree, SortType.FILE_NAME, user)
                .createPackage(NodePath.rootPath(), "root", "p3", "archive", "package_last_node_id", user);
        assertEquals("p3", tree.findPackage(List.of("archive")).getId());
    }

    @Test
    void allEntityIdsHoldOnlyWorks() {
        // Only the work w1 is counted; the package ids root, p1 and p2 are left out.
        assertEquals(Set.of("w1"), tree().getAllEntityIds());
    }

    @Test
    void changeOfANodeThatMissedAnEventIsMergedByAnUpToDateNode() {
        // One shared change-state cache for two cluster nodes; published events are kept, not sent.
        Map<Object, Object> states = new HashMap<>();
        // Events passed to publish, in call order: index 0 is b's create and index 1 is a's.
        List<NodeChangeEvent> published = new ArrayList<>();
        // Dispatches on method name: get and set read and write the shared map, so both cluster
        // nodes see one state. publish unwraps FineMessage, then FDLCacheNotifyEvent, down to the
        // NodeChangeEvent and records it. Any other method returns null.
        FDLCache<?, ?> cache = (FDLCache<?, ?>) Proxy.newProxyInstance(FDLCache.class.getClassLoader(), new Class<?>[]{FDLCache.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "get":
                            return states.get(args[0]);
                        case "set":
                            states.put(args[0], args[1]);
                            return 1;
                        case "publish":
                            published.add((NodeChangeEvent) ((FDLCacheNotifyEvent<?>) ((FineMessage<?>) args[0]).getData()).getValue());
                            return null;
                        default:
                            return null;
                    }
                });
        GenericApplicationContext spring = new GenericApplicationContext();
        // Every FDLCacheService method returns the same cache proxy, whichever cache is asked for.
        spring.registerBean(FDLCacheService.class, () -> (FDLCacheService) Proxy.newProxyInstance(FDLCacheService.class.getClassLoader(),
                new Class<?>[]{FDLCacheService.class}, (proxy, method, args) -> cache));
        spring.refresh();
        // Points the static FDLCacheServiceManager at this context, so the cluster nodes get the
        // fake cache through it.
        FDLCacheServiceManager.getInstance().setApplicationContext(spring);
        DPUser user = new DPUser("alice", "u1");
        // Both instances use the same tree id and the same cache namespace, but each builds its
        // own tree from tree().
        ClusterRootPackageNode a = new ClusterRootPackageNode("tree", RootPackageNodeTest::tree, "catalog", false);
        ClusterRootPackageNode b = new ClusterRootPackageNode("tree", RootPackageNodeTest::tree, "catalog", false);

        // b creates archive first and publishes event 0; a then creates backup without having
        // merged that change, and publishes event 1.
        b.createPackage(NodePath.rootPath(), "root", "p3", "archive", "package_last_node_id", user);
        // a has not merged b's change yet when it makes its own.
        a.createPackage(NodePath.rootPath(), "root", "p4", "backup", "package_last_node_id", user);
        // Only a's event is replayed on b, and b's root listing must then include backup; the
        // names list is the failure message.
        b.merge(published.get(1));

        List<String> names = b.findPackageList(NodePath.rootPath(), "root").stream().map(INode::getName).collect(Collectors.toList());
        assertTrue(names.contains("backup"), names.toString());
    }
}

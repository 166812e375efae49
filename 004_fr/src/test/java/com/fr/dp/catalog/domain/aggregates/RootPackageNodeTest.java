package com.fr.dp.catalog.domain.aggregates;

import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.NodePath;
import com.fr.dp.catalog.domain.valueobject.SortType;
import com.fr.dp.exception.FineDPException;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The in-memory catalog tree: root / sales (work daily) / q1.
 */
class RootPackageNodeTest {

    private static RootPackageNode tree() {
        DPUser user = new DPUser("alice", "u1");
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
        assertThrows(FineDPException.class, () -> tree.movePackage(NodePath.rootPath(), "root",
                NodePath.of(List.of("sales", "q1")), "p2", "package_last_node_id", "p1"));
        assertEquals("p2", tree.findPackage(List.of("sales", "q1")).getId());
    }

    @Test
    void packageCreatedThroughSortedTreeKeepsIdAndName() {
        RootPackageNode tree = tree();
        DPUser user = new DPUser("alice", "u1");
        new SortedRootPackageNode(tree, SortType.FILE_NAME, user)
                .createPackage(NodePath.rootPath(), "root", "p3", "archive", "package_last_node_id", user);
        assertEquals("p3", tree.findPackage(List.of("archive")).getId());
    }

    @Test
    void allEntityIdsHoldOnlyWorks() {
        assertEquals(Set.of("w1"), tree().getAllEntityIds());
    }
}

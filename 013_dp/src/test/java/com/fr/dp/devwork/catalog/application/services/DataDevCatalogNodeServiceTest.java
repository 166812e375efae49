/*
 * Runs the real DataDevCatalogNodeService on MemoryRepository, whose findRootPackage builds the
 * same tree on every call. The tree is root with packages sales (p1, work daily w1) and hr (p2,
 * work weekly w2). Writes are only recorded and findRootPackage ignores them, so names that change
 * across later calls come from the tree the service keeps. Each test gets a new repository and
 * service.
 */
package com.fr.dp.devwork.catalog.application.services;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;
import com.fr.dp.catalog.domain.aggregates.RootPackageNode;
import com.fr.dp.catalog.domain.entities.EntityNode;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.catalog.domain.entities.PackageNode;
import com.fr.dp.catalog.domain.valueobject.DPTime;
import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.interfaces.dto.NodeNameDTO;
import com.fr.dp.catalog.interfaces.dto.NodeRenameDTO;
import com.fr.dp.devwork.catalog.domain.repositories.DataDevCatalogNodeRepository;
import com.fr.dp.exception.FineDPException;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dev catalog names (/fdl/dev/catalog): copy names are unique across all works, renames refuse a
 * name already taken (works across the tree, packages among siblings), and names are looked up
 * by id.
 */
class DataDevCatalogNodeServiceTest {

    /**
     * The parent id given when renaming a top-level package such as hr.
     */
    private static final String ROOT = "_DP_ROOT_CATALOG_";

    /** Holds the tree in memory and records the writes instead of storing them. */
    static class MemoryRepository extends DataDevCatalogNodeRepository {
        /**
         * Rename writes, in order. A refused rename must add nothing here.
         */
        final List<String> writes = new ArrayList<>();

        @Override
        public IRootPackageNode findRootPackage(String namespace, boolean refresh) {
            DPUser user = new DPUser("u1", "alice");
            PackageNode root = new PackageNode(DPTime.currentTime(), namespace, "", "", "root", user);
            PackageNode sales = new PackageNode(DPTime.currentTime(), "p1", namespace, "", "sales", user);
            PackageNode hr = new PackageNode(DPTime.currentTime(), "p2", namespace, "", "hr", user);
            root.addPackageNode(sales);
            root.addPackageNode(hr);
            sales.addEntityNode(new EntityNode(DPTime.currentTime(), "w1", "p1", "", "daily", user));
            hr.addEntityNode(new EntityNode(DPTime.currentTime(), "w2", "p2", "", "weekly", user));
            root.buildIndexForChildrenNodes(true);
            return new RootPackageNode(namespace, "Data develop", root, "WorkFileNameLock", "FolderFileNameLock");
        }

        @Override
        public void renamePackage(PackageNode packageNode) {
            writes.add("package " + packageNode.getName());
        }

        @Override
        public void changeNode(INode node) {
            writes.add("entity " + node.getName());
        }
    }

    private MemoryRepository repository;
    private DataDevCatalogNodeService service;

    @BeforeEach
    void setUp() {
        repository = new MemoryRepository();
        service = new DataDevCatalogNodeService(repository);
    }

    /**
     * Builds a rename request from the node id, the new name, the parent id and the names on the
     * path to the parent.
     */
    private static NodeRenameDTO rename(String id, String newName, String parentId, String... parentPath) {
        return new NodeRenameDTO(id, newName, parentId, List.of(parentPath));
    }

    @Test
    void copyNameIsUniqueAmongWorks() {
        NodeNameDTO daily = new NodeNameDTO();
        daily.setId("w1");
        // w1 is named daily, so the copy name starts with daily but must differ from every work
        // name.
        String copyName = service.getCopyName(daily);
        assertTrue(copyName.startsWith("daily"), copyName);
        assertNotEquals("daily", copyName);
        assertTrue(!service.getAllEntityNames().contains(copyName));

        // Giving w2 the first copy name makes that name taken, so the next copy name for daily is
        // the same name with 1 appended.
        service.renameEntity(rename("w2", copyName, "p2", "hr"));
        String second = service.getCopyName(daily);
        assertEquals(copyName + "1", second);
    }

    @Test
    void renameRefusesTakenNames() {
        // daily belongs to w1 in another package, yet w2 still may not take it, because work names
        // are checked across the whole tree.
        assertThrows(FineDPException.class, () -> service.renameEntity(rename("w2", "daily", "p2", "hr")));
        // sales is a sibling of hr under ROOT, so this package rename is refused.
        assertThrows(FineDPException.class, () -> service.renamePackage(rename("p2", "sales", ROOT)));
        assertEquals(Collections.emptyList(), repository.writes);

        // Renaming w2 to its current name succeeds and records no write, as the final writes list
        // shows.
        service.renameEntity(rename("w2", "weekly", "p2", "hr"));
        service.renamePackage(rename("p2", "people", ROOT));
        // The parent path now names the renamed package, people.
        service.renameEntity(rename("w2", "monthly", "p2", "people"));
        assertEquals(List.of("package people", "entity monthly"), repository.writes);
        assertEquals("monthly", service.getNameById("w2"));
        assertEquals(Map.of("w1", "daily", "w2", "monthly"), service.getNamesByIds(Set.of("w1", "w2")));
        // An unknown id throws instead of returning null.
        assertThrows(FineDPException.class, () -> service.getNameById("nope"));
    }
}

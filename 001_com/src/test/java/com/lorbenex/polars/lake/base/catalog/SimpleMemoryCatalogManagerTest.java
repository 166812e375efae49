/*
 * Creates a catalog backed by Iceberg's InMemoryCatalog with property k=v1, then alters k to v2.
 * It expects a new Catalog instance, and the stored catalog info must show v2.
 */
package com.lorbenex.polars.lake.base.catalog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.iceberg.catalog.Catalog;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

class SimpleMemoryCatalogManagerTest {

    @Test
    void alterCatalogConfigRebuildsTheCatalog() {
        SimpleMemoryCatalogManager manager = new SimpleMemoryCatalogManager();
        Map<String, String> config = new HashMap<>();
        // The class name of the catalog goes under CATALOG_IMPL_KEY.
        config.put(PolarsCatalogCreator.CATALOG_IMPL_KEY, "org.apache.iceberg.inmemory.InMemoryCatalog");
        config.put("k", "v1");
        manager.createCatalog("alter_rebuild", config);
        Catalog before = manager.getCatalog("alter_rebuild").get();

        // Only the changed key is passed to the alter call.
        manager.alterCatalogConfig("alter_rebuild", Collections.singletonMap("k", "v2"));

        // assertNotSame compares identity, so handing back the old instance would fail even with
        // updated properties.
        assertNotSame(before, manager.getCatalog("alter_rebuild").get());
        assertEquals("v2", manager.getCatalogInfo("alter_rebuild").get().getProperties().get("k"));
    }
}

/*
 * Holds a replaceable static factory for index managers. By default, createDefault builds a
 * SimpleIndexManager over a Rocks-backed store and the given metadata manager. register swaps the
 * factory for every later createDefault call. createUbs always builds a UBS-backed manager
 * directly.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

public class IndexManagers {

    /**
     * The default creator ignores the path system argument.
     */
    private static IndexManagerCreator creator = (pathSystem, store, root, metaManager) -> {
        return new SimpleIndexManager(
                IndexStoreFactory.createDefaultStore(store, root),
                metaManager
        );
    };

    public static IndexManager createDefault(SpacePathSystem pathSystem, MetaStore store, XPath root, SnapTableMetadataManager metaManager) {
        return creator.create(pathSystem, store, root, metaManager);
    }

    /**
     * Bypasses the registered creator and passes null as the metadata manager.
     */
    public static IndexManager createUbs(UnitedBlockStorage ubs, XPath space) {
        return new SimpleIndexManager(
                IndexStoreFactory.createUbsStore(ubs, space),
                null
        );
    }

    public static IndexManagerCreator getCreator() {
        return creator;
    }

    /**
     * Affects only later createDefault calls; managers already created keep their stores.
     */
    public static void register(IndexManagerCreator creator) {
        IndexManagers.creator = creator;
    }
}

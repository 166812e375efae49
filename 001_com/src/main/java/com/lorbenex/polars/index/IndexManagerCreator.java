/*
 * Builds an IndexManager from a path system, metadata store, root path and snapshot metadata
 * manager; IndexManagers holds the active creator.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.rocks.MetaStore;

public interface IndexManagerCreator {
    IndexManager create(SpacePathSystem pathSystem, MetaStore store, XPath root, SnapTableMetadataManager metaManager);
}

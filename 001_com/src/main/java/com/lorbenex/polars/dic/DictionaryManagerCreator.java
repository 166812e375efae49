/*
 * Factory hook that builds a DictionaryManager from a path system, metadata store, dictionary root
 * path and table metadata manager; DictionaryManagers holds one and can replace it.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.rocks.MetaStore;

public interface DictionaryManagerCreator {

    DictionaryManager create(SpacePathSystem pathSystem,
                             MetaStore metaStore,
                             XPath decRoot,
                             SnapTableMetadataManager tableMetaManager);

}

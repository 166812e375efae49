/*
 * Static entry point for the dictionary module: setup installs a byte-array ordering for slices,
 * and the create methods build SimpleDictionaryManager instances over a MetaStore-backed or a
 * UnitedBlockStorage-backed store. The default path goes through a replaceable creator, so
 * register changes what later createDefault calls return.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;
import com.lorbenex.polars.spi.data.dic.SliceDictionaryWritableBuilder;
import com.lorbenex.polars.tools.ComparatorFactory;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.util.Comparator;

public class DictionaryManagers {

    /**
     * 设置Dictionary的模块
     */
    public static void setup() {
        Comparator<byte[]> cmp = ComparatorFactory.INSTANCE.getBytesComparator();

        // Slices are ordered by comparing their raw byte arrays with the shared bytes comparator.
        SliceDictionaryWritableBuilder.setSliceComparator((sliceHolder, sliceHolder1) -> cmp.compare(sliceHolder.getData(), sliceHolder1.getData()));

    }

    /**
     * The default creator ignores pathSystem and builds its store through DictionaryStoreFactory,
     * so a store creator registered there also changes what this creator returns.
     */
    private static DictionaryManagerCreator creator = (pathSystem, metaStore, decRoot, tableMetaManager) -> {
        DictionaryStore dictionaryStore = DictionaryStoreFactory.createDefaultStore(metaStore, decRoot);
        return new SimpleDictionaryManager(dictionaryStore, tableMetaManager);
    };

    public static DictionaryManager createDefault(SpacePathSystem pathSystem,
                                                  MetaStore metaStore,
                                                  XPath decRoot,
                                                  SnapTableMetadataManager tableMetaManager) {
        return creator.create(pathSystem, metaStore, decRoot, tableMetaManager);
    }

    public static DictionaryManager createUbs(UnitedBlockStorage ubs, XPath decRoot) {
        DictionaryStore dictionaryStore = DictionaryStoreFactory.createUbsStore(ubs, decRoot);
        // No table metadata manager is given, so this manager holds null for it.
        return new SimpleDictionaryManager(dictionaryStore, null);
    }

    public static DictionaryManagerCreator getCreator() {
        return creator;
    }

    /**
     * Replaces the creator used by all later createDefault calls.
     */
    public static void register(DictionaryManagerCreator creator) {
        DictionaryManagers.creator = creator;
    }
}

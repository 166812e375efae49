/*
 * Maps each backend to its column-index store: a MetaStore gets ColumnIndexRocksStore and
 * UnitedBlockStorage gets ColumnIndexUbsStore, both built on the given root.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.index.ColumnIndexStore;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

public class IndexStoreFactory {

    public static ColumnIndexStore createDefaultStore(MetaStore store, XPath root) {
        return new ColumnIndexRocksStore(store, root);
    }

    public static ColumnIndexStore createUbsStore(UnitedBlockStorage ubs, XPath root) {
        return new ColumnIndexUbsStore(ubs, root);
    }
}

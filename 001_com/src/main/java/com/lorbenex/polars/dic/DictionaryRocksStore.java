/*
 * Keeps dictionaries in a MetaStore as serialized DataColumns, each id under two keys: data/<seq>
 * for the values and order/<seq> for the order column. store writes both keys, each getter reads
 * and deserializes one, and removeDictionary deletes both. Listing ids needs the MetaStore to be a
 * RocksMetaStore.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.rocks.RocksMetaStore;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;

import java.util.Iterator;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 字典的kv store
 */
public class DictionaryRocksStore implements DictionaryStore {


    private static final Logger LOGGER = LoggerFactory.getLogger(DictionaryRocksStore.class);

    private final MetaStore store;

    private final XPath dataPath;
    private final XPath orderPath;

    /**
     * Both subtrees are fixed here, and an id uses the same child name under each.
     */
    public DictionaryRocksStore(MetaStore store, XPath root) {
        this.store = store;
        this.dataPath = root.resolve("data");
        this.orderPath = root.resolve("order");
    }


    private XPath getDataPath(DictionaryId id) {
        return dataPath.resolve(id.getSequenceIdStr());
    }

    private XPath getOrderPath(DictionaryId id) {
        return orderPath.resolve(id.getSequenceIdStr());
    }

    @Override
    public Optional<DataColumn> getDictionary(DictionaryId id) {
        Optional<byte[]> metaData = store.getMetaData(getDataPath(id));
        return metaData.map(DataColumnSerde::deserialize);
    }

    @Override
    public void store(DictionaryId id, DataColumn dictionary, DataColumn dictionaryOrder) {
        // Refuses to overwrite: an id that already has data throws, so store succeeds once per id
        // until it is removed.
        Preconditions.checkState(!this.store.getMetaData(getDataPath(id)).isPresent(), "The dic data:[%s] exists", id);
        // Both checks run before any put, so a failed check leaves storage unchanged; values and
        // order must have the same row count.
        Preconditions.checkState(dictionary.rowSize() == dictionaryOrder.rowSize(), "The dic[%s] data size not equals to order size", id);
        XPath dataPath = getDataPath(id);
        // Data is written first, then order, as two separate puts.
        store.putMetaData(dataPath, DataColumnSerde.serialize(dictionary));
        XPath orderPath = getOrderPath(id);
        store.putMetaData(orderPath, DataColumnSerde.serialize(dictionaryOrder));
    }

    @Override
    public Optional<DataColumn> getOrder(DictionaryId id) {
        Optional<byte[]> metaData = store.getMetaData(getOrderPath(id));
        return metaData.map(DataColumnSerde::deserialize);
    }


    /**
     * Deletes both keys; synchronized makes concurrent removals on this instance run one at a
     * time.
     */
    @Override
    public synchronized void removeDictionary(DictionaryId id) {
        this.store.removeMetaData(getDataPath(id));
        this.store.removeMetaData(getOrderPath(id));
    }

    @Override
    public Iterator<DictionaryId> getDictionaryIds() {
        // Scanning the data subtree goes through DictionaryUtils, which takes a RocksMetaStore;
        // any other MetaStore type throws IllegalStateException.
        if (store instanceof RocksMetaStore) {
            return DictionaryUtils.retrieveDictionaryIds((RocksMetaStore) store, dataPath);
        } else {
            throw new IllegalStateException("Expect store instanceof RocksMetaStore, but got: " + store.getClass());
        }
    }
}

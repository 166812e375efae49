/*
 * Persists dictionary-to-dictionary mapping columns in a MetaStore under root/mapping and lets
 * every mapping of one dictionary be removed together. storeMapping writes the column under the
 * (left, right) key and appends each id to the other's partner list, marking the entry in the
 * right id's list with a trailing underscore. removeDictionaryMapping reads that partner list to
 * rebuild each pair key the dictionary took part in. Example: storing A with B adds B to A's list,
 * A_ to B's list and a column under (A, B); removing either A or B then deletes (A, B).
 */
package com.lorbenex.polars.dic.ubsmapping;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.dic.LimitDictionaryStore;
import com.lorbenex.polars.dic.util.DictionaryUtil;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.io.ByteArrayInputStream;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DictionaryMappingRocksStore extends LimitDictionaryStore {

    private final MetaStore store;
    private final XPath dataPath;
    Logger LOGGER = LoggerFactory.getLogger(DictionaryMappingRocksStore.class);
    public DictionaryMappingRocksStore(MetaStore store, XPath root) {
        super(store, root);
        this.store = store;
        this.dataPath = root.resolve("mapping");
        LOGGER.info("create DictionaryMappingRocksStore success at path " + dataPath);
    }

    @Override
    public void storeMapping(DictionaryId left, DictionaryId right, DataColumn dictionary) {
        LOGGER.info("store left dictionaryId " + left.getSequenceIdStr() + " right dictionaryId " + right.getSequenceIdStr());
        // Read-modify-write of the left id's partner list; the whole list is serialized again on
        // each call.
        DataColumnBuilder builder = getDictionaryBuilder(left);
        builder.writeString(right.getSequenceIdStr());
        byte[] serialize = DataColumnSerde.serialize(builder.build());
        store.putMetaData(DictionaryUtil.getDataPath(dataPath, left), serialize);
        DataColumnBuilder rightBuilder = getDictionaryBuilder(right);
        // The underscore records that the listed id was the left side, so removal can rebuild the
        // key in the order it was stored.
        rightBuilder.writeString(left.getSequenceIdStr() + "_");
        store.putMetaData(DictionaryUtil.getDataPath(dataPath, right), DataColumnSerde.serialize(rightBuilder.build()));
        store.putMetaData(DictionaryUtil.getDataPath(dataPath, left, right), DataColumnSerde.serialize(dictionary));
    }

    @Override
    public Optional<DataColumn> getDictionaryMapping(DictionaryId left, DictionaryId right) {
        Optional<byte[]> metaData = store.getMetaData(DictionaryUtil.getDataPath(dataPath, left, right));
        return metaData.map(bytes -> DataColumnSerde.deserialize(new ByteArrayInputStream(bytes)));
    }

    /**
     * Copies an existing partner list into a fresh STRING builder so entries can be appended; when
     * no list exists, it returns an empty builder.
     */
    private DataColumnBuilder getDictionaryBuilder(DictionaryId id) {
        Optional<byte[]> metaData = store.getMetaData(DictionaryUtil.getDataPath(dataPath, id));
        return metaData.map(bytes -> {
            DataColumn dataColumn = DataColumnSerde.deserialize(bytes);
            DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(DataTypes.STRING, dataColumn.rowSize());
            for (int i = 0;i < dataColumn.rowSize();i++) {
                dataColumnBuilder.writeSlice(dataColumn.getSlice(i));
            }
            return dataColumnBuilder;
        }).orElse(DataColumnCreator.create(DataTypes.STRING, 1));
    }

    @Override
    public DataColumn removeDictionaryMapping(DictionaryId left) {
        DataColumn dataColumn = getDictionaryBuilder(left).build();
        for (int i = 0;i < dataColumn.rowSize();i++) {
            String rightId = dataColumn.getString(i);
            // A marked entry means this id was the right side, so the key is (partner, left), with
            // the marker cut off.
            if (rightId.endsWith("_")) {
                store.removeMetaData(DictionaryUtil.getDataPath(dataPath, rightId.split("_")[0], left));
            } else {
                store.removeMetaData(DictionaryUtil.getDataPath(dataPath, left, rightId));
            }
        }
        // The partner list is removed last, after every pair key it named, and is also returned to
        // the caller.
        store.removeMetaData(DictionaryUtil.getDataPath(dataPath, left));
        return dataColumn;
    }
}

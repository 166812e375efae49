/*
 * Dictionary manager that computes ids from the transaction, snap table and column instead of
 * looking them up in metadata, so getDictionaryId never returns empty. Reads and removals go to a
 * single DictionaryStore, which is exposed as both the read-only and the writable store.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreWritable;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Spider 模式下使用的dictionary manager
 * Spider 模式下的dictionaryId直接使用transaction+snapTable+column 来区分
 */
public class SpiderDictionaryManager implements DictionaryManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SpiderDictionaryManager.class);

    private final DictionaryStore store;

    public SpiderDictionaryManager(DictionaryStore store) {
        this.store = store;
    }

    @Override
    public Optional<DictionaryId> getDictionaryId(SnapTable snapTable, Column column) {
        // With no transaction, the transaction id 0 is used, so the same table and column always
        // map to the same id here.
        return Optional.of(DictionaryIdHelper.createDictionaryId(0L, snapTable, column));
    }

    @Override
    public Optional<DictionaryId> getDictionaryId(Transaction transaction, SnapTable snapTable, Column column) {
        // Different transactions give different ids for the same table and column.
        return Optional.of(DictionaryIdHelper.createDictionaryId(transaction.getTransactionId(), snapTable, column));
    }

    @Override
    public Optional<DataColumn> getDictionary(DictionaryId id) {
        return store.getDictionary(id);
    }

    /**
     * 删除字典，出错时只记录日志
     */
    @Override
    public void remove(DictionaryId dictionaryId) {
        try {
            // Only the dictionary is removed; no mapping removal follows. Failures are logged with
            // their message only.
            this.store.removeDictionary(dictionaryId);
        } catch (Exception e) {
            LOGGER.error("Error occur while removing dictionaryId[{}]\n{}", dictionaryId.toString(), e
                    .getMessage());
        }
    }

    @Override
    public DictionaryStoreReadable getReadOnlyStore() {
        return store;
    }

    @Override
    public DictionaryStoreWritable getWritableStore() {
        return store;
    }
}

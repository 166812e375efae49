/*
 * Resolves a column's dictionary id from table metadata and passes dictionary reads and removals
 * to one DictionaryStore, which serves as both its read-only and writable view. The three
 * getDictionaryId overloads differ only in which metadata manager they consult: the one given at
 * construction, the transaction's own, or one passed in. Removal deletes the dictionary and then
 * its mapping, and logs failures instead of throwing them.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadata;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreWritable;
import com.lorbenex.polars.tools.SnapTableIdentity;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDictionaryManager implements DictionaryManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDictionaryManager.class);

    private final DictionaryStore store;
    private final SnapTableMetadataManager tableMetaManager;

    public SimpleDictionaryManager(DictionaryStore store, SnapTableMetadataManager manager) {
        this.store = store;
        this.tableMetaManager = manager;
    }

    public SnapTableMetadataManager getTableMetaManager() {
        // The manager may have been constructed with null. The check makes that fail here, when it
        // is used, rather than later.
        return Preconditions.checkNotNull(tableMetaManager);
    }

    @Override
    public DictionaryStoreReadable getReadOnlyStore() {
        return store;
    }

    @Override
    public DictionaryStoreWritable getWritableStore() {
        return store;
    }

    @Override
    public Optional<DictionaryId> getDictionaryId(SnapTable snapTable, Column column) {
        return getDictionaryId(getTableMetaManager(), snapTable, column);
    }

    @Override
    public Optional<DictionaryId> getDictionaryId(Transaction transaction, SnapTable snapTable, Column column) {
        return getDictionaryId(transaction.getSnapTableMetadataManager(), snapTable, column);
    }

    @Override
    public Optional<DictionaryId> getDictionaryId(SnapTableMetadataManager tableMetaManager, SnapTable snapTable, Column column) {
        // Missing table metadata and a missing COLUMN_DIC_ID attribute both give an empty result.
        SnapTableIdentity identity = SnapTableIdentity.create(snapTable);
        Optional<SnapTableMetadata> meta = tableMetaManager.getTableBaseMeta(identity);
        if (meta.isPresent()) {
            Optional<byte[]> bytes = meta.get().getColumnAttrBytes(column, Metadata.MetaKey.COLUMN_DIC_ID);
            if (bytes.isPresent()) {
                // Decodes the bytes written by DictionaryUtils.bindDictionaryId via
                // DictionaryId.toBytes.
                return Optional.of(DictionaryId.read(bytes.get()));
            }
        }
        return Optional.empty();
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
        // The dictionary is removed before its mapping, so if the first call throws, the mapping
        // stays. Only the exception message is logged, not the stack trace.
        try {
            this.store.removeDictionary(dictionaryId);
            this.store.removeDictionaryMapping(dictionaryId);
        } catch (Exception e) {
            LOGGER.error("Error occur while removing dictionaryId[{}]\n{}", dictionaryId.toString(), e
                    .getMessage());
        }
    }

    /**
     * 删除字典，出错时只记录日志
     */
    @Override
    public void remove(List<DictionaryId> dictionaryIds) {
        try {
            // An exception partway through stops the loop, leaving the mappings of the remaining
            // ids in place.
            this.store.removeDictionaries(dictionaryIds);
            for (DictionaryId dictionaryId : dictionaryIds) {
                this.store.removeDictionaryMapping(dictionaryId);
            }
        } catch (Exception e) {
            LOGGER.error("Error occur while removing dictionaryIds[{}]\n{}", Arrays.toString(dictionaryIds.toArray(new DictionaryId[0])), e.getMessage());
        }
    }
}

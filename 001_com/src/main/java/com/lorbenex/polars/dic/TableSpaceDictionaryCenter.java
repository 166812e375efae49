/*
 * Gives one table space access to its dictionaries through a single DictionaryManager. Both
 * factories scope that manager to a subpath of the given root, named by the table space UUID. One
 * builds the default manager over the metadata store and snapshot metadata manager; the other
 * builds a manager over united block storage. Every instance method delegates straight to the
 * manager, so all lookup, loading and store behaviour is the manager's.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.SpacePathSystem;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreWritable;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableSpaceDictionaryCenter {
    private static final Logger LOGGER = LoggerFactory.getLogger(TableSpaceDictionaryCenter.class);
    private final DictionaryManager dictionaryManager;

    /**
     * The default manager also receives the metadata store and the snapshot metadata manager.
     */
    public static TableSpaceDictionaryCenter create(SpacePathSystem spacePathSystem, MetaStore metaStore, XPath root, SnapTableMetadataManager snapTableMetadataManager) {
        final XPath tableSpaceRoot = root.resolve(spacePathSystem.getTableSpaceUuid());
        return new TableSpaceDictionaryCenter(DictionaryManagers.createDefault(spacePathSystem, metaStore, tableSpaceRoot, snapTableMetadataManager));
    }

    /**
     * The UBS variant needs only the block storage and the table-space-scoped root.
     */
    public static TableSpaceDictionaryCenter createUbs(UnitedBlockStorage unitedBlockStorage, SpacePathSystem spacePathSystem, XPath root) {
        final XPath tableSpaceRoot = root.resolve(spacePathSystem.getTableSpaceUuid());
        return new TableSpaceDictionaryCenter(DictionaryManagers.createUbs(unitedBlockStorage, tableSpaceRoot));
    }

    private TableSpaceDictionaryCenter(DictionaryManager dictionaryManager) {
        this.dictionaryManager = dictionaryManager;
    }

    /**
     * Resolves a column's dictionary id outside any transaction.
     */
    public Optional<DictionaryId> get(SnapTable snapTable, Column column) {
        return dictionaryManager.getDictionaryId(snapTable, column);
    }

    /**
     * Same lookup, but the transaction is passed through for the manager to take into account.
     */
    public Optional<DictionaryId> get(Transaction transaction, SnapTable snapTable, Column column) {
        return dictionaryManager.getDictionaryId(transaction, snapTable, column);
    }

    /**
     * Empty when the manager has no dictionary for this id.
     */
    public Optional<DataColumn> load(DictionaryId id) {
        return dictionaryManager.getDictionary(id);
    }

    public DictionaryStoreReadable getReadOnlyDictionaryStore() {
        return dictionaryManager.getReadOnlyStore();
    }

    public DictionaryStoreWritable getWritableDictionaryStore() {
        return dictionaryManager.getWritableStore();
    }


    /**
     * Exposes the manager itself for callers that need operations this class does not forward.
     */
    public DictionaryManager getDictionaryManager() {
        return dictionaryManager;
    }
}

/*
 * Builds journal entries for each kind of table, transaction and block change. Each entry is
 * stamped with a sequence number taken from the current wall-clock millisecond at the moment of
 * the call. Callers such as JournalSubscriber pass event data straight through, and the factory
 * performs no checks on the arguments. Because that timestamp is the entry's sequence number and
 * takes part in equals, two otherwise identical entries created in the same millisecond compare
 * equal.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.etl.Destination;
import com.lorbenex.polars.tools.TableIdentity;

import java.util.List;
import java.util.Map;

public class JournalEntryFactory {

    public static JournalEntry createTable(SnapTable snapTable, long txnId) {
        return new CreateTableEntry(snapTable, txnId, JournalSequenceNumber.createCurrent());
    }

    public static JournalEntry unbindTable(TableIdentity tableIdentity, long txnId) {
        return new UnbindTableEntry(tableIdentity, txnId, JournalSequenceNumber.createCurrent());
    }

    public static JournalEntry bindTable(TableIdentity tableIdentity, String newName, long txnId) {
        return new BindTableEntry(tableIdentity, newName, txnId, JournalSequenceNumber.createCurrent());
    }

    /**
     * Unlike the other builders this one returns the concrete AlterTableEntry type, and the maps
     * and list are handed to the entry's constructor as they are.
     */
    public static AlterTableEntry alterTable(String tableSpace,
                                             String table,
                                             String newTableName,
                                             Map<Integer, Column> addColumns,
                                             Map<Integer, AccessoryColumn.AccessoryColumnDesc> addAccessoryColumns,
                                             Map<String, String> modifyColumnNames,
                                             List<String> dropColumns,
                                             long dependVersion,
                                             long txnId) {
        return new AlterTableEntry(tableSpace, table, newTableName, addColumns, addAccessoryColumns, modifyColumnNames, dropColumns, dependVersion, txnId, JournalSequenceNumber.createCurrent());
    }

    public static JournalEntry dropTable(TableIdentity tableIdentity, long txnId) {
        return new DropTableEntry(tableIdentity, txnId, JournalSequenceNumber.createCurrent());
    }

    public static JournalEntry beginTransaction(long transactionId) {
        return new BeginTransactionEntry(transactionId, JournalSequenceNumber.createCurrent());
    }

    public static JournalEntry commitTransaction(long transactionId) {
        return new CommitTransactionEntry(transactionId, JournalSequenceNumber.createCurrent());
    }

    public static JournalEntry rollbackTransaction(long transactionId) {
        return new RollbackTransactionEntry(transactionId, JournalSequenceNumber.createCurrent());
    }

    /**
     * The column names arrive already reduced to strings, because JournalSubscriber maps the
     * event's column objects to their names before calling this.
     */
    public static JournalEntry prepareBlock(TableIdentity tableIdentity, String[] targetColumn, Destination.Type writeType, TransactionTableStatus.DataVersionMode mode, long txn) {
        return new PrepareBlockEntry(tableIdentity, targetColumn, writeType, mode, txn, JournalSequenceNumber.createCurrent());
    }

    public static JournalEntry insert(TableIdentity tableIdentity, String[] columns, long blockId, long txnId) {
        return new InsertBlockEntry(tableIdentity, columns, blockId, txnId, JournalSequenceNumber.createCurrent());
    }

    /**
     * An update is recorded as an AppendBlockEntry carrying the same four fields as insert, so the
     * two differ only in entry class.
     */
    public static JournalEntry update(TableIdentity tableIdentity, String[] columns, long blockId, long txnId) {
        return new AppendBlockEntry(tableIdentity, columns, blockId, txnId, JournalSequenceNumber.createCurrent());
    }

    /**
     * The end marker carries nothing but its sequence number, and JournalEntry.deserialize
     * rebuilds it without reading any payload.
     */
    public static JournalEntry endJournal() {
        return new EndJournalEntry(JournalSequenceNumber.createCurrent());
    }
}

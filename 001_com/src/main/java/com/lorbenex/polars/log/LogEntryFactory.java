/*
 * Builds LogEntry records for table, transaction and data changes, each stamped with the current
 * wall-clock time and a fixed short type code that marks the kind of change. Arguments are passed
 * in the order time, type code, transaction id, table name, a long value and an optional byte
 * payload. Entries with no table pass null, and -1 stands in the long position wherever no value
 * applies.
 */
package com.lorbenex.polars.log;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.TransactionNut;
import com.lorbenex.polars.io.ByteUtils;

import java.nio.charset.StandardCharsets;

public class LogEntryFactory {

    public static LogEntry createTable(String tableName,  long txId) {
        return new LogEntry(System.currentTimeMillis(), (short) 1, txId, tableName, -1L, null);
    }

    public static LogEntry unbindTable(String tableName,  long txId) {
        return new LogEntry(System.currentTimeMillis(), (short) 15, txId, tableName, -1L, null);
    }

    public static LogEntry bindTable(String tableName,  String bindTableName ,long txId) {
        // The table name field joins both names, so bindTable("orders", "archive", 7) records
        // "archive_2_orders" under transaction 7.
        return new LogEntry(System.currentTimeMillis(), (short) 16, txId, bindTableName + "_2_" + tableName, -1L, null);
    }

    public static LogEntry alterTable(String tableName,  String data,long txId) {
        // The payload is the text encoded with the platform default charset; a null data argument
        // throws NullPointerException here.
        byte[] array = data.getBytes();
        return new LogEntry(System.currentTimeMillis(), (short) 8, txId, tableName, -1L, array);
    }

    public static LogEntry dropTable(String table,  long txId) {
        return new LogEntry(System.currentTimeMillis(), (short) 9, txId, table, -1L, null);
    }

    /**
     * Transaction markers carry only the transaction id, with no table and no payload.
     */
    public static LogEntry beginTransaction(long transactionId) {
        return new LogEntry(System.currentTimeMillis(), (short) 5, transactionId, null, -1L, null);
    }

    public static LogEntry commitTransaction(long transactionId) {
        return new LogEntry(System.currentTimeMillis(), (short) 6, transactionId, null, -1L, null);
    }

    public static LogEntry rollbackTransaction(long transactionId) {
        return new LogEntry(System.currentTimeMillis(), (short) 7, transactionId, null, -1L, null);
    }

    public static LogEntry insert(String table, long blockId,long txId) {
        return new LogEntry(System.currentTimeMillis(), (short) 2, txId, table, blockId, null);
    }

    public static LogEntry dropBlockId(String table,int pos ,long txId) {
        // The position travels as decimal UTF-8 text, so pos 12 becomes the bytes of "12", and the
        // long value is 0 rather than -1.
        return new LogEntry(System.currentTimeMillis(), (short) 4, txId, table, 0, String.valueOf(pos).getBytes(StandardCharsets.UTF_8));
    }

    public static LogEntry insert(String table, long sourceTxid, long logicTableId, long txId) {
        // This overload puts logicTableId in the long position and the source transaction id,
        // converted by ByteUtils.toBytes, in the payload.
        return new LogEntry(System.currentTimeMillis(), (short) 14, txId, table, logicTableId, ByteUtils.toBytes(sourceTxid));
    }

    public static LogEntry update(String table, long blockId,long txId) {
        return new LogEntry(System.currentTimeMillis(), (short) 3, txId, table, blockId, null);
    }

    public static LogEntry delete(String table, long blockId, TransactionNut transaction) {
        // A null transaction is recorded with transaction id 0.
        return new LogEntry(System.currentTimeMillis(), (short) 4, transaction != null ? transaction.transactionId : 0, table, blockId, null);
    }

    public static LogEntry truncate(SnapTable snapTable, TransactionNut transaction) {
        // snapTable must not be null because its name is read; a null transaction is logged as id
        // 0.
        return new LogEntry(System.currentTimeMillis(), (short) 12, transaction != null ? transaction.transactionId : 0, snapTable.name, -1L, null);
    }


    public static LogEntry noop() {
        // The no-op entry uses -1 as its transaction id and carries no table, no long value and no
        // payload.
        return new LogEntry(System.currentTimeMillis(), (short) 0, -1L, null, -1L, null);
    }

}

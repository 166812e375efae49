/*
 * Static helpers for column dictionaries. They list the dictionary ids stored under a path in a
 * RocksDB meta store, and record a column's dictionary id as column metadata through a statement
 * run in a given transaction. They also compute each dictionary row's rank in ascending order, and
 * write or read all low-cardinality column dictionaries of a snap table as one byte array. The
 * serialize and deserialize methods share one layout: a count, then for each dictionary its
 * sequence id, the serialized dictionary column and the serialized order column. The two must
 * change together.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.block.operator.sort.helper.ColumnSortHelper;
import com.lorbenex.polars.block.operator.sort.helper.Sorters;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.DDLSupport;
import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.StatementExecuteService;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.meta.Metadata;
import com.lorbenex.polars.core.meta.SnapTableMetadataManager;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.io.EmptyContext;
import com.lorbenex.polars.model.StatementContext;
import com.lorbenex.polars.model.TxnContext;
import com.lorbenex.polars.model.commands.Statements;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.rocks.RocksMetaStore;
import com.lorbenex.polars.rocks.RocksUtils;
import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Optional;
import java.util.function.BiConsumer;

public class DictionaryUtils {

    /**
     * Returns a lazy iterator over the keys found under the path's prefix. Each key is the prefix,
     * one more byte, then the id bytes, which are turned into a string with the platform default
     * charset.
     */
    public static Iterator<DictionaryId> retrieveDictionaryIds(RocksMetaStore store, XPath dataPath) {
        byte[] prefixBytes = RocksUtils.getPathBytes(dataPath);
        Iterator<byte[]> iterator = RocksUtils.getByPrefix(store, prefixBytes);
        return new AbstractIterator<DictionaryId>() {
            @Override
            protected DictionaryId computeNext() {
                if (!iterator.hasNext()) {
                    return endOfData();
                }
                byte[] fullKeyBytes = iterator.next();
                // A key must hold at least one id byte after the prefix and the following byte, or
                // the check fails. For example, with a 10-byte prefix and a 14-byte key, bytes 11
                // to 13 become a 3-character id.
                Preconditions.checkArgument(fullKeyBytes.length > prefixBytes.length + 1);
                byte[] idBytes = Arrays.copyOfRange(fullKeyBytes, prefixBytes.length + 1, fullKeyBytes.length);
                return DictionaryId.create(new String(idBytes));
            }
        };
    }

    /**
     * 绑定数据列与字典
     */
    public static void bindDictionaryId(PrimaryContext context, SnapTable snapTable, Column column, DictionaryId
            dictionaryId) {
        // Uses the context's DB manager as the statement service and the id of the context's
        // current transaction.
        bindDictionaryId(snapTable, column, dictionaryId, context.getDBManager(), context.getTxn().getTransactionId());
    }

    /**
     * 绑定数据列与字典
     */
    static void bindDictionaryId(SnapTable snapTable, Column column, DictionaryId dictionaryId,
                                 StatementExecuteService service, long transactionId) {
        // Writes the id bytes as the column's COLUMN_DIC_ID attribute for a WRITE operation, run
        // under the given transaction. SimpleDictionaryManager.getDictionaryId reads this
        // attribute back with DictionaryId.read.
        service.execute(Statements.addFutureColumnMeta(snapTable.tablespace, snapTable.schemaName, snapTable
                .name, DDLSupport.TableOperationType.WRITE, column.name, Metadata.MetaKey.COLUMN_DIC_ID,
                dictionaryId.toBytes()), StatementContext.DEFAULT(), new TxnContext(transactionId));
    }

    /**
     * 基于字典列生成字典的排序索引，第 i 个值为字典第 i 行在升序排列中的位置
     */
    public static DataColumn createOrderOfDictionary(DataColumn dictionary) {
        // An empty dictionary gives an empty int column without building a sorter.
        if (dictionary.rowSize() == 0) {
            return new IntArrayDataColumn(new int[0], 0, DataTypes.INT);
        }
        // Null values sort after every non-null value.
        ColumnSortHelper helper = Sorters.newSorter(dictionary.getFieldType(), SortOrder
                .ASC_NULLS_LAST, dictionary.rowSize(), new EmptyContext());
        // pos starts as the identity permutation. After sorting, pos[k] holds the original row
        // that ranks k-th ascending.
        long[] pos = new long[dictionary.rowSize()];
        for (int i = 0; i < pos.length; i++) {
            pos[i] = i;
        }
        // Scratch buffer of one byte per row that the sorter takes. Its contents are not read
        // afterwards.
        byte[] splits = new byte[dictionary.rowSize()];
        helper.sort(pos, 0, dictionary.rowSize(), ImmutableList.of(dictionary), splits);
        int[] orders = new int[pos.length];
        for (int i = 0; i < pos.length; i++) {
            // Inverts the permutation so that each row maps to its rank. For dictionary [c, a, b],
            // the sort gives pos = [1, 2, 0], and the loop sets orders[1]=0, orders[2]=1,
            // orders[0]=2, giving [2, 0, 1].
            orders[(int) pos[i]] = i;
        }
        return new IntArrayDataColumn(orders, orders.length, DataTypes.INT);
    }

    public static byte[] serializeSnapTableDictionaries(SnapTableMetadataManager metadataManager, SnapTable snapTable,
                                                        DictionaryManager dictionaryManager) throws IOException {
        return PersistUtils.toByteArray(outputStream -> {
            /*
            写入字典大小，后续紧跟[字典id , 字典序列化内容 , 字典索引序列化内容]列序列化内容
             */
            long dictCount = Arrays.stream(snapTable.getAllColumns()).filter(col -> FieldTypes.isLowCard(col.type))
                    .count();
            // The count uses the same low-cardinality filter as the loop below, so a reader
            // looping dictCount times meets exactly the entries written.
            outputStream.writeLong(dictCount);
            for (Column column : snapTable.getAllColumns()) {
                if (!FieldTypes.isLowCard(column.type)) {
                    continue;
                }
                Optional<DictionaryId> dictionaryId = dictionaryManager.getDictionaryId(metadataManager, snapTable,
                        column);
                // A column with no bound id, no stored dictionary or no stored order fails its
                // check and aborts the whole serialization.
                Preconditions.checkArgument(dictionaryId.isPresent(), "not found dictionary id of column[%s]",
                        column);
                // Only the sequence id is written. The reader rebuilds the id with
                // DictionaryId.create(long).
                outputStream.writeLong(dictionaryId.get().getSequenceId());
                Optional<DataColumn> dictionary = dictionaryManager.getDictionary(dictionaryId.get());
                Preconditions.checkArgument(dictionary.isPresent(), "not found dictionary of column[%s]", column);
                outputStream.writeArray(DataColumnSerde.serialize(dictionary.get()));
                // The order is taken from the read-only store, not through a manager method.
                Optional<DataColumn> order = dictionaryManager.getReadOnlyStore().getOrder(dictionaryId.get());
                Preconditions.checkArgument(order.isPresent(), "not found dictionary order of column[%s]", column);
                outputStream.writeArray(DataColumnSerde.serialize(order.get()));
            }
        });
    }

    public static void deserializeSnapTableDictionaries(byte[] data, BiConsumer<DictionaryId,
            Pair<DataColumn, DataColumn>> consumer) throws IOException {
        // Reads the entries in the order serializeSnapTableDictionaries wrote them and hands each
        // id to the consumer with its (dictionary, order) pair.
        PersistUtils.deserialize(data, inputStream -> {
            long dictCount = inputStream.readLong();
            for (int i = 0; i < dictCount; i++) {
                DictionaryId id = DictionaryId.create(inputStream.readLong());
                DataColumn dictionary = DataColumnSerde.deserialize(inputStream.readArray());
                DataColumn order = DataColumnSerde.deserialize(inputStream.readBytes()
                        .getBuffer());
                consumer.accept(id, new Pair<>(dictionary, order));
            }
            // The callback must return a value. Results reach the caller only through the
            // consumer.
            return null;
        });
    }
}

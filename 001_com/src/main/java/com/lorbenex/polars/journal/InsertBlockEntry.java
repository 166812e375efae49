/*
 * Journal record of a block of rows written into a table under a transaction. It holds the table
 * identity, the column names, the block id and the transaction id. serialize0 writes this payload
 * after the header that JournalEntry writes. deserialize reads the payload back in the same order,
 * once JournalEntry has consumed the header and chosen this type. Equality and hashing compare the
 * column array by content and add the header fields through the superclass.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertBlockEntry extends JournalEntry {
    private static final Logger LOGGER = LoggerFactory.getLogger(InsertBlockEntry.class);

    private final TableIdentity tableIdentity;
    private final String[] columns;
    private final long blockId;
    private final long txn;

    public InsertBlockEntry(TableIdentity tableIdentity, String[] columns, long blockId, long txn, JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.INSERT_BLOCK, sequenceNumber);
        this.tableIdentity = tableIdentity;
        // The array is kept as passed and getColumns hands out the same reference, so changing it
        // later changes what this entry serializes and how it compares.
        this.columns = columns;
        this.blockId = blockId;
        this.txn = txn;
    }

    public TableIdentity getTableIdentity() {
        return tableIdentity;
    }

    public String[] getColumns() {
        return columns;
    }

    public long getBlockId() {
        return blockId;
    }

    public long getTxn() {
        return txn;
    }

    public static InsertBlockEntry deserialize(ExtendedDataInputStream inputStream, JournalSequenceNumber number) throws IOException {
        TableIdentity identity = TableIdentity.deserialize(inputStream);
        String[] columns = PersistUtils.deserializeArray(inputStream, DataInput::readUTF, String.class);
        // Java evaluates arguments left to right, so the first readVLong yields blockId and the
        // second yields txn, matching the order serialize0 writes them.
        return new InsertBlockEntry(identity, columns, inputStream.readVLong(), inputStream.readVLong(), number);
    }

    @Override
    public void serialize0(ExtendedDataOutputStream output) throws IOException {
        TableIdentity.serialize(tableIdentity, output);
        PersistUtils.serializeArray(output, columns, (s, out) -> out.writeUTF(s));
        output.writeVLong(blockId);
        output.writeVLong(txn);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        InsertBlockEntry that = (InsertBlockEntry) o;
        return blockId == that.blockId && txn == that.txn && Objects.equals(tableIdentity, that.tableIdentity) && Arrays.equals(columns, that.columns);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(super.hashCode(), tableIdentity, blockId, txn);
        // The column array is folded in separately with Arrays.hashCode. Passing it to
        // Objects.hash would use the array's identity hash and break agreement with the
        // Arrays.equals check in equals.
        result = 31 * result + Arrays.hashCode(columns);
        return result;
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", "[", "]")
                .add(type.name())
                .add("txn:" + "[" + txn + "]")
                .add("table:" + "'" + tableIdentity + "'")
                .add("blockId:" + blockId)
                .add("columns:" + Arrays.toString(columns))
                .add("sequenceNumber:" + sequenceNumber)
                .toString();
    }
}

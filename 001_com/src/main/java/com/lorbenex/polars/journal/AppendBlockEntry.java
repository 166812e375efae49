/*
 * Builds an APPEND_BLOCK journal record from a table identity, an array of column names, a block
 * id and a transaction id. serialize0 writes the identity, the column array, blockId and txn in
 * that order, and deserialize reads them back in that order. equals and hashCode compare the array
 * by content rather than by reference.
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

public class AppendBlockEntry extends JournalEntry {

    private static final Logger LOGGER = LoggerFactory.getLogger(AppendBlockEntry.class);

    private final TableIdentity tableIdentity;

    /**
     * Held as the caller's array, not a copy; getColumns hands out that same array.
     */
    private final String[] columns;

    private final long blockId;

    private final long txn;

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

    public AppendBlockEntry(TableIdentity tableIdentity,
                            String[] columns,
                            long blockId,
                            long txn,
                            JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.APPEND_BLOCK, sequenceNumber);
        this.tableIdentity = tableIdentity;
        this.columns = columns;
        this.blockId = blockId;
        this.txn = txn;
    }

    public static AppendBlockEntry deserialize(ExtendedDataInputStream inputStream, JournalSequenceNumber number) throws IOException {
        TableIdentity tableIdentity = TableIdentity.deserialize(inputStream);
        // Passing String.class lets the helper build a typed String[] rather than an Object[].
        String[] columns = PersistUtils.deserializeArray(inputStream, DataInput::readUTF, String.class);
        // Arguments are evaluated left to right, so the first readVLong is blockId and the second
        // is txn, matching the write order.
        return new AppendBlockEntry(
                tableIdentity,
                columns,
                inputStream.readVLong(),
                inputStream.readVLong(),
                number
        );
    }

    @Override
    public void serialize0(ExtendedDataOutputStream output) throws IOException {
        TableIdentity.serialize(tableIdentity, output);
        PersistUtils.serializeArray(output, columns, (s, out) -> out.writeUTF(s));
        // 写完列，写 blockId
        output.writeVLong(blockId);
        // 最后写 Txn
        output.writeVLong(txn);
    }

    /**
     * Arrays.equals compares the column names element by element. Plain equals on the arrays would
     * only match the same array object.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        AppendBlockEntry that = (AppendBlockEntry) o;
        return blockId == that.blockId &&
                txn == that.txn &&
                Objects.equals(tableIdentity, that.tableIdentity) &&
                Arrays.equals(columns, that.columns);
    }

    @Override
    public int hashCode() {
        // The array is left out of Objects.hash, which would use the array's identity hash, and is
        // folded in with Arrays.hashCode so that content-equal entries hash alike.
        int result = Objects.hash(super.hashCode(), tableIdentity, blockId, txn);
        result = 31 * result + Arrays.hashCode(columns);
        return result;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the column names themselves instead of an array reference.
        return new StringJoiner(", ", "[", "]")
                .add(this.type.name())
                .add("txn:[" + this.txn + "]")
                .add("table:'" + this.tableIdentity + "'")
                .add("blockId:" + this.blockId)
                .add("columns:" + Arrays.toString(this.columns))
                .add("sequenceNumber:" + this.sequenceNumber)
                .toString();
    }
}

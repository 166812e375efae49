/*
 * Journal record that a block write is being prepared for a table. It holds the table identity,
 * the target column names, the write type, the data version mode and the transaction id.
 * serialize0 writes the payload after the common header in the order identity, columns, write type
 * code, mode code, transaction id, and deserialize reads the fields back in that same order. The
 * two enums travel as integer codes, taken from getValue and value and restored through their
 * valueOf(int) methods.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.core.TransactionTableStatus;
import com.lorbenex.polars.etl.Destination;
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

public class PrepareBlockEntry extends JournalEntry {
    private static final Logger LOGGER = LoggerFactory.getLogger(PrepareBlockEntry.class);
    private final TableIdentity tableIdentity;
    private final String[] columns;
    private final Destination.Type writeType;
    private final TransactionTableStatus.DataVersionMode mode;
    private final long txn;

    public PrepareBlockEntry(TableIdentity tableIdentity, String[] targetColumn, Destination.Type writeType, TransactionTableStatus.DataVersionMode mode, long txn, JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.PREPARE_BLOCK, sequenceNumber);
        // The column array is stored as given and returned as is by getColumns, so changing it
        // afterwards changes serialization, equality and hash.
        this.columns = targetColumn;
        this.writeType = writeType;
        this.mode = mode;
        this.tableIdentity = tableIdentity;
        this.txn = txn;
    }

    public TableIdentity getTableIdentity() {
        return tableIdentity;
    }

    public String[] getColumns() {
        return columns;
    }

    public Destination.Type getWriteType() {
        return writeType;
    }

    public TransactionTableStatus.DataVersionMode getMode() {
        return mode;
    }

    public long getTxn() {
        return txn;
    }

    public static PrepareBlockEntry deserialize(ExtendedDataInputStream inputStream, JournalSequenceNumber number) throws IOException {
        TableIdentity identity = TableIdentity.deserialize(inputStream);
        String[] columns = PersistUtils.deserializeArray(inputStream, DataInput::readUTF, String.class);
        // Arguments are evaluated left to right, so the two readVInt calls consume the write type
        // code and then the mode code before readVLong takes txn. Reordering the arguments would
        // misread the stream.
        return new PrepareBlockEntry(
                identity,
                columns,
                Destination.Type.valueOf(inputStream.readVInt()),
                TransactionTableStatus.DataVersionMode.valueOf(inputStream.readVInt()),
                inputStream.readVLong(),
                number);
    }


    @Override
    public void serialize0(ExtendedDataOutputStream output) throws IOException {
        TableIdentity.serialize(tableIdentity, output);
        PersistUtils.serializeArray(output, columns, (s, out) -> out.writeUTF(s));
        output.writeVInt(writeType.getValue());
        output.writeVInt(mode.value());
        output.writeVLong(txn);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // super.equals has already compared type and sequence number, so entries logged in
        // different milliseconds never compare equal.
        if (!super.equals(o)) return false;
        PrepareBlockEntry that = (PrepareBlockEntry) o;
        return txn == that.txn
                && Objects.equals(tableIdentity, that.tableIdentity)
                && Arrays.equals(columns, that.columns)
                && writeType == that.writeType
                && mode == that.mode;
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(super.hashCode(), tableIdentity, writeType, mode, txn);
        // Array content is hashed separately with Arrays.hashCode so that the hash agrees with the
        // Arrays.equals comparison in equals.
        result = 31 * result + Arrays.hashCode(columns);
        return result;
    }

    @Override
    public String toString() {
        // This is the text shown when the entry is logged, for example by MemoryJournal at info
        // level.
        return new StringJoiner(", ", "[", "]")
                .add(type.name())
                .add("txn:" + "[" + txn + "]")
                .add("tableIdentity:" + tableIdentity)
                .add("columns:" + Arrays.toString(columns))
                .add("writeType:" + writeType)
                .add("mode:" + mode)
                .add("sequenceNumber:" + sequenceNumber)
                .toString();
    }
}

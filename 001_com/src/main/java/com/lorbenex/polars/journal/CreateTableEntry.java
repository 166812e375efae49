/*
 * Defines the CREATE_TABLE journal entry, which carries a whole SnapTable and a transaction id.
 * serialize0 lets the SnapTable write itself and then appends txn as a variable-length long.
 * deserialize reads the SnapTable first and the txn after it. equals and hashCode cover both
 * fields and the superclass state.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Objects;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreateTableEntry extends JournalEntry {

    private static final Logger LOGGER = LoggerFactory.getLogger(CreateTableEntry.class);

    /**
     * Kept by reference; getSnapTable returns this same object.
     */
    private final SnapTable snapTable;

    private final long txn;

    public CreateTableEntry(SnapTable snapTable, long txn, JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.CREATE_TABLE, sequenceNumber);
        this.snapTable = snapTable;
        this.txn = txn;
    }

    /**
     * SnapTable.deserialize must read exactly the bytes that SnapTable.serialize wrote, or the
     * following readVLong will pick up the wrong data for txn.
     */
    public static CreateTableEntry deserialize(ExtendedDataInputStream inputStream, JournalSequenceNumber number) throws IOException {
        SnapTable snapTable = SnapTable.deserialize(inputStream);
        return new CreateTableEntry(
                snapTable,
                inputStream.readVLong(),
                number
        );
    }

    @Override
    public void serialize0(ExtendedDataOutputStream output) throws IOException {
        // The table comes before txn; deserialize depends on this order.
        this.snapTable.serialize(output);
        output.writeVLong(txn);
    }

    public SnapTable getSnapTable() {
        return this.snapTable;
    }

    public long getTxn() {
        return this.txn;
    }

    /**
     * Requires the same runtime class, a true super.equals, an equal txn and an equal snapTable
     * under Objects.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        CreateTableEntry that = (CreateTableEntry) o;
        return txn == that.txn &&
                Objects.equals(snapTable, that.snapTable);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal entries hash alike.
        return Objects.hash(super.hashCode(), snapTable, txn);
    }

    @Override
    public String toString() {
        // Embeds the SnapTable's own toString output in brackets.
        return new StringJoiner(", ", "[", "]")
                .add(this.type.name())
                .add("txn:[" + this.txn + "]")
                .add("snapTable:[" + this.snapTable + "]")
                .add("sequenceNumber:" + this.sequenceNumber)
                .toString();
    }
}

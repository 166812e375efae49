/*
 * Defines the DROP_TABLE journal entry, which names a table through its TableIdentity together
 * with a transaction id. serialize0 writes the identity and then txn as a variable-length long.
 * deserialize reads them back in that order, and equals and hashCode cover both fields plus the
 * superclass state.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.tools.TableIdentity;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Objects;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DropTableEntry extends JournalEntry {

    private static final Logger LOGGER = LoggerFactory.getLogger(DropTableEntry.class);

    private final TableIdentity tableIdentity;


    private final long txn;


    public DropTableEntry(TableIdentity tableIdentity, long txn, JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.DROP_TABLE, sequenceNumber);
        this.tableIdentity = tableIdentity;
        this.txn = txn;
    }

    /**
     * The identity is read before the long because the arguments are evaluated left to right. This
     * matches the write order in serialize0.
     */
    public static DropTableEntry deserialize(ExtendedDataInputStream inputStream, JournalSequenceNumber number) throws IOException {
        return new DropTableEntry(
                TableIdentity.deserialize(inputStream),
                inputStream.readVLong(),
                number
        );
    }

    @Override
    public void serialize0(ExtendedDataOutputStream output) throws IOException {
        // TableIdentity.serialize writes the identity and must be mirrored by
        // TableIdentity.deserialize for the txn that follows to be read correctly.
        TableIdentity.serialize(tableIdentity, output);
        output.writeVLong(txn);
    }


    public TableIdentity getTableIdentity() {
        return this.tableIdentity;
    }

    public long getTxn() {
        return this.txn;
    }

    /**
     * Requires the same runtime class, a true super.equals, an equal txn and an equal identity
     * under null-tolerant comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        DropTableEntry that = (DropTableEntry) o;
        return txn == that.txn &&
                Objects.equals(tableIdentity, that.tableIdentity);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return Objects.hash(super.hashCode(), tableIdentity, txn);
    }

    @Override
    public String toString() {
        // Prints the table identity inside quotes, along with the txn and the sequence number.
        return new StringJoiner(", ", "[", "]")
                .add(this.type.name())
                .add("txn:[" + this.txn + "]")
                .add("table:'" + this.tableIdentity + "'")
                .add("sequenceNumber:" + this.sequenceNumber)
                .toString();
    }
}

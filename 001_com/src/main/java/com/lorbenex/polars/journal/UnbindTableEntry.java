/*
 * A journal entry recording that a table identity was unbound at a given transaction number. Its
 * body is written as the table identity followed by the txn as a variable-length long. The
 * constructor fixes the entry type to UNBIND_TABLE_NAME and hands the sequence number to the base
 * JournalEntry. deserialize rebuilds an entry from a stream plus a sequence number the caller
 * already holds, so it must read fields in exactly the order serialize0 writes them.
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

public class UnbindTableEntry extends JournalEntry {
    private static final Logger LOGGER = LoggerFactory.getLogger(UnbindTableEntry.class);
    private final TableIdentity tableIdentity;
    private final long txn;

    public UnbindTableEntry(TableIdentity tableIdentity, long txn, JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.UNBIND_TABLE_NAME, sequenceNumber);
        this.tableIdentity = tableIdentity;
        this.txn = txn;
    }

    /**
     * Reads the table identity first and the txn second; Java evaluates constructor arguments left
     * to right, which keeps this order matching serialize0.
     */
    public static UnbindTableEntry deserialize(ExtendedDataInputStream tableEntry, JournalSequenceNumber sequenceNumber) throws IOException {
        return new UnbindTableEntry(TableIdentity.deserialize(tableEntry), tableEntry.readVLong(), sequenceNumber);
    }

    /**
     * Writes only the two body fields; the sequence number is not written here and reaches
     * deserialize as a separate argument.
     */
    @Override
    public void serialize0(ExtendedDataOutputStream stream) throws IOException {
        TableIdentity.serialize(tableIdentity, stream);
        stream.writeVLong(txn);
    }

    public TableIdentity getTableIdentity() {
        return tableIdentity;
    }

    public long getTxn() {
        return txn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Base-class equality is checked first, so the fields held by JournalEntry also decide
        // whether two unbind entries are equal.
        if (!super.equals(o)) return false;
        UnbindTableEntry that = (UnbindTableEntry) o;
        return txn == that.txn &&
                Objects.equals(tableIdentity, that.tableIdentity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), tableIdentity, txn);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", "[", "]")
                .add(type.name())
                .add("txn:[" + txn + "]")
                .add("table:'" + tableIdentity + "'")
                .add("sequenceNumber:" + sequenceNumber)
                .toString();
    }
}

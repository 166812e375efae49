/*
 * Defines the BIND_TABLE_NAME journal entry, which ties a table identity to a new table name
 * string within a transaction id. serialize0 writes the identity, then the name as UTF, then txn
 * as a variable-length long. deserialize reads these fields back in that same order. equals and
 * hashCode cover all three fields plus the superclass state.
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

public class BindTableEntry extends JournalEntry {


    private static final Logger LOGGER = LoggerFactory.getLogger(BindTableEntry.class);

    private final TableIdentity tableIdentity;

    /**
     * Written with writeUTF, so it must be a string that serialize0 can encode.
     */
    private final String newTable;

    private final long txn;

    public BindTableEntry(TableIdentity tableIdentity, String newTable, long txn, JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.BIND_TABLE_NAME, sequenceNumber);
        this.tableIdentity = tableIdentity;
        this.newTable = newTable;
        this.txn = txn;
    }

    public TableIdentity getTableIdentity() {
        return tableIdentity;
    }

    public String getNewTable() {
        return newTable;
    }

    public long getTxn() {
        return txn;
    }

    /**
     * Java evaluates the arguments left to right, so the identity, the UTF string and the long are
     * read in the order serialize0 writes them. Reordering these arguments would misread the
     * stream.
     */
    public static BindTableEntry deserialize(ExtendedDataInputStream inputStream, JournalSequenceNumber number) throws IOException {
        return new BindTableEntry(TableIdentity.deserialize(inputStream),
                inputStream.readUTF(),
                inputStream.readVLong(),
                number
        );
    }

    @Override
    public void serialize0(ExtendedDataOutputStream output) throws IOException {
        TableIdentity.serialize(tableIdentity, output);
        output.writeUTF(newTable);
        // txn goes last, after the identity and the name, to match deserialize.
        output.writeVLong(txn);
    }

    /**
     * Requires the same runtime class, a true super.equals, an equal txn, and equal identity and
     * name under null-tolerant comparison.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        BindTableEntry that = (BindTableEntry) o;
        return txn == that.txn &&
                Objects.equals(tableIdentity, that.tableIdentity) &&
                Objects.equals(newTable, that.newTable);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares.
        return Objects.hash(super.hashCode(), tableIdentity, newTable, txn);
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", "[", "]")
                .add(this.type.name())
                .add("txn:[" + this.txn + "]")
                .add("table:'" + this.tableIdentity + "'")
                .add("newTable:'" + this.newTable + "'")
                .add("sequenceNumber:" + this.sequenceNumber)
                .toString();
    }
}

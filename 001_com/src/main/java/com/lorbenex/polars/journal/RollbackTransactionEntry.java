/*
 * Journal record that a transaction was rolled back. Its payload after the common header is just
 * the transaction id as a variable-length long.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Objects;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RollbackTransactionEntry extends JournalEntry {
    private static final Logger LOGGER = LoggerFactory.getLogger(RollbackTransactionEntry.class);
    private final long txn;

    public RollbackTransactionEntry(long txn, JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.ROLLBACK_TXN, sequenceNumber);
        this.txn = txn;
    }

    public static RollbackTransactionEntry deserialize(ExtendedDataInputStream inputStream, JournalSequenceNumber number) throws IOException {
        // Reads only the txn field, because the timestamp and type were already consumed by
        // JournalEntry.deserialize, which passes in the rebuilt sequence number.
        return new RollbackTransactionEntry(inputStream.readVLong(), number);
    }

    @Override
    public void serialize0(ExtendedDataOutputStream output) throws IOException {
        output.writeVLong(txn);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        RollbackTransactionEntry that = (RollbackTransactionEntry) o;
        return txn == that.txn;
    }

    @Override
    public int hashCode() {
        // The hash depends on type, sequence number and txn, which are exactly the fields equals
        // compares.
        return Objects.hash(super.hashCode(), txn);
    }

    @Override
    public String toString() {
        // Produces text such as [ROLLBACK_TXN, txn:[42], sequenceNumber:...], where the last part
        // is the Date text of the timestamp, for use in log output.
        return new StringJoiner(", ", "[", "]")
                .add(type.name())
                .add("txn:" + "[" + txn + "]")
                .add("sequenceNumber:" + sequenceNumber)
                .toString();
    }
}

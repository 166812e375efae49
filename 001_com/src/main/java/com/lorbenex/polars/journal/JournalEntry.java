/*
 * Base of every journal record and the single entry point for turning records into bytes and back.
 * serialize writes a fixed header, the sequence number's millisecond timestamp as a long followed
 * by the type code as a variable-length int, and then hands the payload to the subclass's
 * serialize0. deserialize reads that header, rebuilds the sequence number from the timestamp and
 * dispatches on the type to the matching subclass reader, which consumes the payload. Equality at
 * this level covers only type and sequence number, and subclasses add their own fields on top.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.core.PersistUtils;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.IOException;
import java.util.Objects;

public abstract class JournalEntry {
    public final JournalEntryType type;
    public final JournalSequenceNumber sequenceNumber;

    public JournalEntry(JournalEntryType type,
                        JournalSequenceNumber sequenceNumber) {
        this.type = type;
        this.sequenceNumber = sequenceNumber;
    }

    public static JournalEntry deserialize(byte[] data) throws IOException {
        return PersistUtils.deserialize(data, JournalEntry::deserialize);
    }

    public static JournalEntry deserialize(ExtendedDataInputStream input) throws IOException {
        long timestamp = input.readLong();
        // The type code maps through JournalEntryType.valueOf(int), and an unknown code throws
        // there, before the switch.
        JournalEntryType type = JournalEntryType.valueOf(input.readVInt());
        JournalSequenceNumber number = JournalSequenceNumber.create(timestamp);

        switch (type) {
            case CREATE_TABLE:
                return CreateTableEntry.deserialize(input, number);
            case ALTER_TABLE:
                return AlterTableEntry.deserialize(input, number);
            case DROP_TABLE:
                return DropTableEntry.deserialize(input, number);
            case BEGIN_TXN:
                return BeginTransactionEntry.deserialize(input, number);
            case COMMIT_TXN:
                return CommitTransactionEntry.deserialize(input, number);
            case ROLLBACK_TXN:
                return RollbackTransactionEntry.deserialize(input, number);
            case BIND_TABLE_NAME:
                return BindTableEntry.deserialize(input, number);
            case UNBIND_TABLE_NAME:
                return UnbindTableEntry.deserialize(input, number);
            case PREPARE_BLOCK:
                return PrepareBlockEntry.deserialize(input, number);
            case INSERT_BLOCK:
                return InsertBlockEntry.deserialize(input, number);
            case APPEND_BLOCK:
                return AppendBlockEntry.deserialize(input, number);
            case END_JOURNAL:
                return new EndJournalEntry(number);
            // Types that have a code but no reader here, such as DROP_SNAP_TABLE or DELETE_BLOCK,
            // land in this branch and throw with the type's name.
            default:
                throw new UnsupportedOperationException(type.name());
        }
    }

    public byte[] serialize() {
        try {
            return PersistUtils.toByteArray(this::serialize);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void serialize(ExtendedDataOutputStream output) throws IOException {
        output.writeLong(sequenceNumber.getTimestamp());
        // The type must follow the timestamp and precede the payload, because deserialize reads
        // them in exactly that order.
        output.writeVInt(type.value());
        serialize0(output);
    }

    public abstract void serialize0(ExtendedDataOutputStream output) throws IOException;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JournalEntry that = (JournalEntry) o;
        return type == that.type && Objects.equals(sequenceNumber, that.sequenceNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, sequenceNumber);
    }

}

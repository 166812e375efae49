/*
 * Defines the END_JOURNAL entry, which has no fields of its own beyond the type and sequence
 * number given to the base constructor. FileJournal.close builds one with the current sequence
 * number as its final entry.
 */
package com.lorbenex.polars.journal;

import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndJournalEntry extends JournalEntry {

    private static final Logger LOGGER = LoggerFactory.getLogger(EndJournalEntry.class);

    public EndJournalEntry(JournalSequenceNumber sequenceNumber) {
        super(JournalEntryType.END_JOURNAL, sequenceNumber);
    }

    /**
     * Writes nothing, because this entry has no body.
     */
    @Override
    public void serialize0(ExtendedDataOutputStream output) {
    }

    @Override
    public String toString() {
        return new StringJoiner(", ", "[", "]")
                .add(this.type.name())
                .add("sequenceNumber:" + this.sequenceNumber)
                .toString();
    }
}

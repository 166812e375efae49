/*
 * Contract for writers that turn records into file output. Grouped writes default to passing each
 * record in turn to writeRecord, and finish defaults to doing nothing.
 */
package com.fr.dp.datasource.file.writer;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.util.Configuration;

import java.util.Collection;

public interface DPFileWriter {
    void prepare(Configuration config, DPFileAccessor fileAccessor);

    void writeRecord(Record record);

    default void writeRecords(Iterable<? extends Record> records) {
        records.forEach(this::writeRecord);
    }

    /**
     * A Collection argument binds to this overload rather than the Iterable one, as the more
     * specific type, which lets implementations write a whole batch at once.
     */
    default void writeRecords(Collection<? extends Record> records) {
        records.forEach(this::writeRecord);
    }

    void commitBatch();

    String getLoadingPath();

    void cleanup();

    void remove();

    default void finish() {

    }

}

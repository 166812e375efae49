/*
 * Streams records into a COPY session owned by the PGCopyWriter unwrapped from the accessor, and
 * keeps the current batch's records in memory. The caller opens the session with initCopy and then
 * writes records. commitBatch clears the kept list and closes the copy, and cleanup closes the
 * writer.
 */
package com.fr.dp.datasource.filewriter.impl;

import com.fr.dp.datasource.accessor.impl.copy.PGCopyWriter;
import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.util.Configuration;

import java.util.ArrayList;
import java.util.List;

public class CopyStreamWriter implements DPFileWriter {
    private PGCopyWriter pgCopyWriter;
    /**
     * Holds the records written since the last commitBatch; getRecords exposes this same list.
     */
    private List<Record> records;

    @Override
    public void prepare(Configuration config, DPFileAccessor fileAccessor) {
        pgCopyWriter = fileAccessor.unwrap(PGCopyWriter.class);
        records = new ArrayList<Record>();
    }

    @Override
    public void remove() {

    }

    @Override
    public void writeRecord(Record record) {
        pgCopyWriter.write(record);
        records.add(record);
    }

    @Override
    public void commitBatch() {
        records.clear();
        pgCopyWriter.closeCopy();
    }

    public void initCopy() {
        pgCopyWriter.initWriter();
    }

    @Override
    public String getLoadingPath() {
        throw new UnsupportedOperationException("CopyStreamWriter not supported get getLoadingPath.");
    }

    @Override
    public void cleanup() {
        pgCopyWriter.close();
    }

    public List<Record> getRecords() {
        return records;
    }
}

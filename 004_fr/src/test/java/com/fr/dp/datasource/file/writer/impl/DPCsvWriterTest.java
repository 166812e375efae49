/*
 * Gives DPCsvWriter an output stream that fails on every byte, writes one single-column record,
 * and expects finish to raise a RuntimeException.
 */
package com.fr.dp.datasource.file.writer.impl;

import com.fr.dp.datasource.operator.entity.CsvOutputConfEntity;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.datasource.record.StringColumn;
import com.fr.third.v2.org.apache.commons.csv.QuoteMode;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;

import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * CSV file output: rows still buffered when the file is finished must reach the file, or the
 * write fails.
 */
class DPCsvWriterTest {

    @Test
    void finishFailsWhenTheBufferedRowsCannotBeWritten() {
        CsvOutputConfEntity conf = new CsvOutputConfEntity(",", '"', QuoteMode.MINIMAL, "\n", "UTF-8", false,
                Collections.singletonList("a"));
        // Every write fails, as on a full disk, so any byte that reaches the stream causes an
        // error.
        OutputStream full = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("No space left on device");
            }
        };
        DPCsvWriter writer = new DPCsvWriter(conf, full);
        DefaultRecord record = new DefaultRecord();
        record.addColumn(new StringColumn("x"));
        // This call must not throw, so the row stays buffered and the failure can only appear when
        // finish flushes it.
        writer.writeRecord(record);

        // If finish swallowed the write error, no exception would reach here and the test would
        // fail.
        assertThrows(RuntimeException.class, writer::finish);
    }
}

/*
 * Writes records to a stream as CSV using Apache Commons CSV. The constructor fixes the column
 * count from the configured header. It then builds a printer with the configured delimiter,
 * quoting, record separator and a backslash escape. Each record becomes a list of strings for its
 * first columnSize columns. Output is flushed only when finish closes the printer; the batch, path
 * and cleanup hooks do nothing.
 */
package com.fr.dp.datasource.file.writer.impl;

import com.fr.dp.datasource.file.accessor.DPFileAccessor;
import com.fr.dp.datasource.file.writer.DPFileWriter;
import com.fr.dp.datasource.operator.entity.CsvOutputConfEntity;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.third.v2.org.apache.commons.csv.CSVFormat;
import com.fr.third.v2.org.apache.commons.csv.CSVPrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class DPCsvWriter implements DPFileWriter {
    /**
     * Set as the format's escape character.
     */
    private static final char BACKSLASH = '\\';

    private CSVPrinter csvPrinter;
    /**
     * Number of configured header names, which fixes how many columns each row takes from a
     * record.
     */
    private int columnSize;

    public DPCsvWriter(CsvOutputConfEntity conf, OutputStream outputStream) {
        // An IOException is logged and rethrown unchecked, so no writer is built without a printer.
        try {
            columnSize = conf.getHeader().size();
            // Text is encoded with the configured charset before reaching the stream.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, conf.getCharset());
            CSVFormat.Builder builder = CSVFormat.Builder.create();
            CSVFormat csvFormat = builder.setDelimiter(conf.getDelimiter())
                    .setHeader(conf.getHeader().toArray(new String[0]))
                    .setSkipHeaderRecord(!conf.isFirstLineIsColumnName())
                    .setQuote(conf.getQuote())
                    .setQuoteMode(conf.getQuoteMode())
                    .setRecordSeparator(conf.getRecordSeparator())
                    .setEscape(BACKSLASH)
                    .build();
            csvPrinter = new CSVPrinter(outputStreamWriter, csvFormat);
        } catch (IOException e) {
            DPLogger.getLogger().error(e.getMessage());
            throw new RuntimeException(e);
        }
    }

    @Override
    public void prepare(Configuration config, DPFileAccessor fileAccessor) {

    }

    @Override
    public void writeRecord(Record record) {
        try {
            csvPrinter.printRecord(convertRow(record));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeRecords(Iterable<? extends Record> data) {
        // Each record is printed as soon as it is read, so rows are never held in memory together.
        Iterator<? extends Record> iterator = data.iterator();
        while (iterator.hasNext()) {
            Record record = iterator.next();
            writeRecord(record);
        }
    }

    @Override
    public void writeRecords(Collection<? extends Record> data) {
        try {
            // The whole collection is converted to string rows before any is printed.
            csvPrinter.printRecords(data.stream().map(this::convertRow).collect(Collectors.toList()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    private List<String> convertRow(Record record) {
        // Only indexes 0 to columnSize-1 are read; for a two-name header, a record with three
        // columns yields the string forms of its first two, and the third is dropped.
        return IntStream.range(0, columnSize).mapToObj(i -> record.getColumnByIndex(i).asString())
                .collect(Collectors.toList());
    }

    @Override
    public void commitBatch() {

    }

    @Override
    public String getLoadingPath() {
        return null;
    }

    @Override
    public void cleanup() {

    }

    @Override
    public void remove() {

    }

    @Override
    public void finish() {
        // Closing flushes buffered output. Any error while closing is rethrown unchecked.
        try {
            csvPrinter.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}

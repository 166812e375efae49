/*
 * Appends benchmark results to a CSV file, one record per result. The constructor opens the file
 * for appending and picks a format that writes a header row of the result item's declared field
 * names only when the file is missing or empty. addResult prints each item's values as a record,
 * and finish flushes and closes the printer, which ends the writer's use. I/O failures come out as
 * unchecked exceptions.
 */
package com.lorbenex.polars.benchmark.writer;

import com.lorbenex.polars.benchmark.BenchmarkResultHook;
import com.lorbenex.polars.benchmark.utils.BenchmarkResultItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BenchmarkCsvWriter implements BenchmarkResultHook {

    private static final Logger LOGGER = LoggerFactory.getLogger(BenchmarkCsvWriter.class);

    String csvPath;
    /**
     * Created once by the constructor and closed by finish; every record passes through it.
     */
    CSVPrinter csvPrinter;

    public BenchmarkCsvWriter(String csvPath) {
        this.csvPath = csvPath;
        try {
            //geting result item fields name as csvPrinter header
            String[] headers = getBenchmarkResultItemFieldsName();
            //if the Benchmark result file is already exist , not write header
            File file = new File(csvPath);
            CSVFormat csvFormat;
            // A file that exists but has length zero takes the else branch, so it still gets a
            // header.
            if (file.exists() && file.length() != 0) {
                // A value holding a comma, a quote or a line break (an error's text) is quoted.
                csvFormat = CSVFormat.newFormat(',')
                        .withQuote('"')
                        .withRecordSeparator("\r\n")
                        .withIgnoreEmptyLines(true);
            } else {
                csvFormat = CSVFormat.newFormat(',')
                        .withQuote('"')
                        .withRecordSeparator("\r\n")
                        .withIgnoreEmptyLines(true)
                        .withHeader(headers);
            }

            // Passing true opens in append mode, so records of earlier runs are kept; text is
            // encoded as UTF-8.
            FileOutputStream fileOutputStream = new FileOutputStream(csvPath, true);
            OutputStreamWriter writer = new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8);
            csvPrinter = new CSVPrinter(writer, csvFormat);
        } catch (IOException e) {
            // Wrapping the failure unchecked means a writer whose file cannot be opened is never
            // constructed.
            throw new RuntimeException(e);
        }
    }

    @Override
    public BenchmarkResultHook addResult(BenchmarkResultItem results) {
        try {
            csvPrinter.printRecord(results.toObjects());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return this;
    }

    @Override
    public void finish() {
        try {
            csvPrinter.flush();
            csvPrinter.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取BenchmarkResultItem的成员变量名，作为csv文件的头
     *
     * @return BenchmarkResultItem成员变量名数组
     */
    private String[] getBenchmarkResultItemFieldsName() {
        // getDeclaredFields returns every field the class declares, static ones included, so each
        // becomes a header name.
        return Arrays.stream(BenchmarkResultItem.class.getDeclaredFields())
                .map(Field::getName)
                .toArray(String[]::new);
    }


}

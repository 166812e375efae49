/*
 * Appends rows in CSV form to a file through a UTF-8 buffered writer that the constructor opens.
 * Callers write rows, then flush and close. Each IO failure is rethrown as FineDPException
 * carrying a file error code for the operation that failed.
 */
package com.fr.dp.file.csv;

import com.fr.dp.exception.FileErrorCode;
import com.fr.dp.exception.FineDPException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

public class CsvWriter {
    public final File file;
    public BufferedWriter bufferedWriter;
    private String delimiter;
    private String quote;

    public CsvWriter(File file, String delimiter, String quote) {
        this.file = file;
        this.delimiter = delimiter;
        this.quote = quote;
        try {
            // The file is opened in append mode, so existing content is kept and new rows follow
            // it; a missing directory or a path that cannot be written becomes OPEN_FILE_ERROR.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8));
        } catch (FileNotFoundException e) {
            throw FineDPException.asException(FileErrorCode.OPEN_FILE_ERROR, e);
        }
    }

    public void write(List<Object> values) {
        try {
            // Each non-null value is wrapped in the quote string, with inner quotes doubled, and
            // null becomes an empty field; e.g. with a comma delimiter and a double quote, [a"b,
            // null, 3] gives "a""b",,"3".
            bufferedWriter.append(values.stream().map(value -> value != null ? quote + String.valueOf(value).replace(quote, quote + quote) + quote : "").collect(Collectors.joining(delimiter)));
            // newLine writes the platform line separator, so line endings depend on the operating
            // system.
            bufferedWriter.newLine();
        } catch (IOException e) {
            throw FineDPException.asException(FileErrorCode.WRITER_FILE_ERROR, e);
        }
    }

    public void flush() {
        try {
            bufferedWriter.flush();
        } catch (IOException e) {
            throw FineDPException.asException(FileErrorCode.FLUSH_FILE_ERROR, e);
        }
    }

    /**
     * Closing flushes buffered rows first; after close, further write calls fail with
     * WRITER_FILE_ERROR.
     */
    public void close() {
        try {
            bufferedWriter.close();
        } catch (IOException e) {
            throw FineDPException.asException(FileErrorCode.CLOSE_FILE_ERROR, e);
        }
    }
}

/*
 * Reads an entire input stream into one string with the configured charset and hands it out
 * through an iterator that yields at most that one record. hasNext fetches and caches the record,
 * and next returns the cached one or fetches it itself. The finished flag ensures the stream is
 * read only once. After close, hasNext reports false and next throws.
 */
package com.fr.dp.datasource.rs.file.other.parser.impl;

import com.fr.dp.datasource.rs.file.other.OtherConfEntity;
import com.fr.dp.datasource.rs.file.other.parser.OtherFileParser;
import com.fr.dp.exception.FileInputErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class DefaultOtherFileParser implements OtherFileParser {

    private InputStream inputStream;

    private String charset;

    private OtherIterator iterator;

    private boolean finished;

    private boolean closed;

    private String record;

    public DefaultOtherFileParser(InputStream inputStream, OtherConfEntity entity) {
        this.inputStream = inputStream;
        this.charset = entity.getCharset();
        this.iterator = new OtherIterator();
    }

    @Override
    public Iterator<String> iterator() {
        return iterator;
    }

    /**
     * Returns the whole stream as one string on the first call and null on every later call; if
     * the read throws, the exception skips the assignment below, so finished stays unset.
     */
    private String nextRecord() {
        record = null;
        if (!finished) {
            try {
                record = IOUtils.toString(inputStream, charset);
            } catch (IOException e) {
                throw FineDPException.asException(FileInputErrorCode.READ_OTHER_TYPE_FILE_ERROR, e.getMessage(), e);
            }
        }
        finished = true;
        return record;
    }

    @Override
    public void close() throws IOException {
        this.inputStream.close();
        // closed is set only when closing the stream did not throw.
        this.closed = true;
    }

    class OtherIterator implements java.util.Iterator<String> {

        private String currentRecord;

        @Override
        public boolean hasNext() {
            if (DefaultOtherFileParser.this.closed) {
                return false;
            }
            // Caching the fetched record lets hasNext be called repeatedly without consuming the
            // single record.
            if (currentRecord == null) {
                this.currentRecord = this.nextRow();
            }
            return currentRecord != null;
        }

        private String nextRow() {
            return DefaultOtherFileParser.this.nextRecord();
        }

        @Override
        public String next() {
            if (DefaultOtherFileParser.this.closed) {
                throw FineDPException.asException(FileInputErrorCode.FILE_INPUT_STREAM_CLOSED_ERROR);
            }
            String next = currentRecord;
            currentRecord = null;
            if (next == null) {
                next = nextRow();
                if (next == null) {
                    throw FineDPException.asException(FileInputErrorCode.NO_MORE_RECORD_ERROR);
                }
            }
            return next;
        }
    }

}

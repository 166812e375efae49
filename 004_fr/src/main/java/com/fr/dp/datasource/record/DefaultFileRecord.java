package com.fr.dp.datasource.record;

import java.io.InputStream;

/**
 * A file passed along whole: its name (null when the source gives none) and its content stream,
 * closed with the record.
 */
public class DefaultFileRecord implements FileRecord {

    private final String filename;

    private final InputStream inputStream;

    public DefaultFileRecord(InputStream inputStream) {
        this(null, inputStream);
    }

    public DefaultFileRecord(String filename, InputStream inputStream) {
        this.filename = filename;
        this.inputStream = inputStream;
    }

    @Override
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    @Override
    public void close() throws Exception {
        if (inputStream != null) {
            inputStream.close();
        }
    }
}

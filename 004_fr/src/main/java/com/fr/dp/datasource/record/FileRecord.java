package com.fr.dp.datasource.record;

import java.io.InputStream;

/**
 * Named file content exposed as an input stream that is released through close.
 */
public interface FileRecord extends AutoCloseable {
    InputStream getInputStream();

    String getFilename();

    void close() throws Exception;
}

/*
 * Sends each file TableWriter writes into the caller's zip stream as an entry named by the file's
 * path, flushing after each entry; the stream is left open.
 */
package com.lorbenex.polars.api.utils;

import com.lorbenex.polars.spi.data.tools.TableFileWriter;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

public class TableZipFileWriter extends TableFileWriter {

    private final ZipOutputStream zipOutputStream;

    public TableZipFileWriter(ZipOutputStream zipOutputStream) {
        this.zipOutputStream = zipOutputStream;
    }

    @Override
    public void writeFile(byte[] data, File file) throws IOException {
        ZipUtils.zip(file.getPath(), data, this.zipOutputStream);
        this.zipOutputStream.flush();
    }
}

package com.lorbenex.polars.spi.data.tools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Where the files of an exported table go: by default to disk, creating missing folders and
 * replacing an existing file.
 */
public class TableFileWriter {

    public void writeFile(byte[] data, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.write(file.toPath(), data);
    }
}

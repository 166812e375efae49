/*
 * Forwards file operations to a wrapped FileIO and lets callers turn close() into a no-op by
 * clearing the real-close flag. realClose() closes the wrapped FileIO at most once, whatever the
 * flag says.
 */
package com.lorbenex.polars.lake.iceberg;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.iceberg.io.FileIO;
import org.apache.iceberg.io.InputFile;
import org.apache.iceberg.io.OutputFile;

public class PolarsWrapFileIO implements FileIO {
    private FileIO fileIO;
    private final AtomicBoolean isResourceClosed = new AtomicBoolean(false);
    /**
     * The field is transient, so it can be null after Java deserialization; both accessors
     * recreate it under the lock, defaulting to true.
     */
    private transient AtomicBoolean isRealClose = new AtomicBoolean(true);

    public PolarsWrapFileIO(FileIO fileIO) {
        this.fileIO = fileIO;
    }

    public InputFile newInputFile(String path) {
        return this.fileIO.newInputFile(path);
    }

    public OutputFile newOutputFile(String path) {
        return this.fileIO.newOutputFile(path);
    }

    public void deleteFile(String path) {
        this.fileIO.deleteFile(path);
    }

    public void initialize(Map<String, String> properties) {
        this.fileIO.initialize(properties);
    }

    public synchronized void setRealClose(boolean realClose) {
        if (this.isRealClose == null) {
            this.isRealClose = new AtomicBoolean(realClose);
        } else {
            this.isRealClose.set(realClose);
        }

    }

    public synchronized boolean isRealClose() {
        if (this.isRealClose == null) {
            this.isRealClose = new AtomicBoolean(true);
        }

        return this.isRealClose.get();
    }

    public void realClose() {
        // compareAndSet lets only the first caller close the wrapped FileIO, even when several
        // threads race.
        if (this.isResourceClosed.compareAndSet(false, true)) {
            this.fileIO.close();
        }

    }

    public void close() {
        if (this.isRealClose()) {
            this.realClose();
        }

    }

    public FileIO getFileIO() {
        return this.fileIO;
    }
}

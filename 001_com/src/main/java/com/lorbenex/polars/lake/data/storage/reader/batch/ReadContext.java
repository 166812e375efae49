/*
 * Counts each data file's records at most once across scan tasks by remembering the file paths
 * already seen, and carries an onlyRows flag fixed at construction.
 */
package com.lorbenex.polars.lake.data.storage.reader.batch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.iceberg.DataFile;
import org.apache.iceberg.FileScanTask;

public class ReadContext {
    private final Map<String, DataFile> dataFiles;
    private final boolean onlyRows;
    public ReadContext(boolean onlyRows) {
        this.onlyRows = onlyRows;
        this.dataFiles = new ConcurrentHashMap<>();
    }

    /**
     * The first call for a path returns the file's record count and later calls return 0;
     * synchronized keeps the check and the put one atomic step.
     */
    public synchronized long calculateGlobalRecordCount(FileScanTask fileScanTask) {
        String dataFilePath = fileScanTask.file().path().toString();
        if (dataFiles.containsKey(dataFilePath)) {
            return 0;
        }
        dataFiles.put(dataFilePath, fileScanTask.file());
        return fileScanTask.file().recordCount();
    }

    public boolean isOnlyRows() {
        return onlyRows;
    }
}

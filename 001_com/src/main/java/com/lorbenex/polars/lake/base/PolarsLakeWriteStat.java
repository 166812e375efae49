/*
 * Mutable holder of write statistics: the previous commit, counts of written and deleted files,
 * total bytes written and file size in bytes. It has plain setters and getters with no checks.
 * Numeric fields start at 0 and prevCommit at null until set.
 */
package com.lorbenex.polars.lake.base;

public class PolarsLakeWriteStat {

    private String prevCommit;

    private long numWritesFile;

    private long numDeletesFile;

    private long totalWriteBytes;

    private long fileSizeInBytes;

    public void setPrevCommit(String prevCommit) {
        this.prevCommit = prevCommit;
    }

    public void setNumWritesFile(long numWritesFile) {
        this.numWritesFile = numWritesFile;
    }

    public void setNumDeletesFile(long numDeletesFile) {
        this.numDeletesFile = numDeletesFile;
    }

    public void setTotalWriteBytes(long totalWriteBytes) {
        this.totalWriteBytes = totalWriteBytes;
    }

    public void setFileSizeInBytes(long fileSizeInBytes) {
        this.fileSizeInBytes = fileSizeInBytes;
    }

    public String getPrevCommit() {
        return prevCommit;
    }

    public long getNumWritesFile() {
        return numWritesFile;
    }

    public long getNumDeletesFile() {
        return numDeletesFile;
    }

    public long getTotalWriteBytes() {
        return totalWriteBytes;
    }

    public long getFileSizeInBytes() {
        return fileSizeInBytes;
    }
}

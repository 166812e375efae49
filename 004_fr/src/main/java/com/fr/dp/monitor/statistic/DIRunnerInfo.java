/*
 * Holds the ids of the reader step and the writer step of one data-sync run; each register method
 * sets the same field as the matching setter.
 */
package com.fr.dp.monitor.statistic;

public class DIRunnerInfo {
    String readerStepId;
    String writeStepId;

    public void registerReader(String readerStepId) {
        this.readerStepId = readerStepId;
    }

    public void registerWriter(String writeStepId) {
        this.writeStepId = writeStepId;
    }

    public String getReaderStepId() {
        return readerStepId;
    }

    public void setReaderStepId(String readerStepId) {
        this.readerStepId = readerStepId;
    }

    public String getWriteStepId() {
        return writeStepId;
    }

    public void setWriteStepId(String writeStepId) {
        this.writeStepId = writeStepId;
    }
}

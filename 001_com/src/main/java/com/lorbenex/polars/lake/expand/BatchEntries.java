/*
 * Holds one batch of entries with its numeric batch id and source id. All fields are fixed at
 * construction, and getEntries returns the same array reference it was given.
 */
package com.lorbenex.polars.lake.expand;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatchEntries {
    private static final Logger LOGGER = LoggerFactory.getLogger(BatchEntries.class);
    private final long batchId;
    private final String sourceId;
    private final Entry[] entries;
    public BatchEntries(long batchId, String sourceId, Entry[] entries) {
        this.batchId = batchId;
        this.sourceId = sourceId;
        this.entries = entries;
    }

    public long getBatchId() {
        return batchId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Entry[] getEntries() {
        return entries;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("batchId:'").append(batchId).append('\'');
        sb.append(", sourceId:'").append(sourceId).append('\'');
        // A null entries array prints as "null" instead of being passed to Arrays.asList.
        sb.append(", entries:").append(entries == null ? "null" : Arrays.asList(entries).toString());
        return sb.toString();
    }
}

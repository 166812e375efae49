/*
 * Stores each bottle's entries grouped by epoch; entries are added with epoch, batch and source
 * ids, read back per epoch as batches, and removed per epoch or for a whole bottle.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.lake.expand.BatchEntries;
import com.lorbenex.polars.lake.expand.Entry;

import java.util.Iterator;

/**
 * 箱子存数据的地方。
 */
public interface BottleDataStore {
    void addEntry(String key, long epochId, long batchId, String sourceId, Entry... entries);

    void removeEpochData(String key, long epochId) ;


    void removeBottleData(String key);


    Iterator<BatchEntries> getEpochEntries(String key, long epochId);



}

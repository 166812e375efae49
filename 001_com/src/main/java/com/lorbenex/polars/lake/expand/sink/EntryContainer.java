/*
 * Contract for adding entries under a key and source id, returning a long.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.lake.expand.Entry;

/**
 * 集合entry
 */
public interface EntryContainer {


    long put(String cupKey, String sourceId, Entry... entries);
}

package com.lorbenex.polars.lake.data.storage.reader.batch;

import com.lorbenex.polars.spi.data.KnownSize;

/**
 * Accounts the memory of data read from a lake table.
 */
public interface LakeReadMemoryReporter {

    /**
     * Reports the data as held and returns what the caller should go on using.
     */
    <T extends KnownSize> T handleMem(T data);

    <T extends KnownSize> void releaseMem(T data);
}

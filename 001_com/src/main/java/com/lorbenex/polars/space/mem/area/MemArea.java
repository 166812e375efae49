/*
 * Contract for named, closeable memory areas fed by absolute or incremental size reports and read
 * back as a current size.
 */
package com.lorbenex.polars.space.mem.area;

import java.io.Closeable;

public interface MemArea extends Closeable {

    void recordCurrentMemSize(long curMem);

    void incrementalReportMemSize(long incrementalMemSize);

    long getCurrentMemSize();

    String getName();

}

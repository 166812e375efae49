package com.lorbenex.polars.lake.base.writer;

import com.lorbenex.polars.spi.data.KnownSize;

/**
 * An Iceberg task writer that also reports an estimate of the memory it holds.
 */
public interface TaskWriter<T> extends org.apache.iceberg.io.TaskWriter<T>, KnownSize {
}

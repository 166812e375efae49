/*
 * Iterator over KnownSize items; MetricCustomDataProvider's wrapper forwards release and hasNext
 * without timing them.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.spi.data.KnownSize;

import java.util.Iterator;

/**
 * 流式数据迭代器，release 用于释放其持有的资源
 */
public interface StreamDataIterator<StreamData extends KnownSize> extends Iterator<StreamData> {
    void release();
}

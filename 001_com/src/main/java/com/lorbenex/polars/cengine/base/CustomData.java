package com.lorbenex.polars.cengine.base;

import com.lorbenex.polars.spi.data.KnownSize;

import java.io.Closeable;
import java.util.Iterator;

/**
 * custom data operator api
 */
public interface CustomData<StreamData extends KnownSize, AllData extends KnownSize> extends Closeable {
    /**
     * for full data task
     *
     * @return all data
     */
    AllData getAllData();

    /**
     * for streaming task
     *
     * @return iterator
     */
    Iterator<StreamData> getDataIterator();
}

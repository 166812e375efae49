/*
 * Pairs KnownSize data with release, which implementations use to free its memory and any upstream
 * holders.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.spi.data.KnownSize;

/***
 * 内部的data应该是个可引用释放的数据
 */
public interface ReferenceReleasableDataHolder <DATA extends KnownSize>{
    DATA getData();

    void release();
}

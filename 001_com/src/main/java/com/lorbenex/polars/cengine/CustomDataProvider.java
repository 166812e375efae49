/*
 * Contract for one stage's result, offered as a single whole-data holder or as an iterator over
 * stream items, each built from a Context.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.Closeable;

/**
 * 同时提供数据框和数据流两种流式的数据
 * 用于提供给下一组处理器使用
 */
public interface CustomDataProvider <StreamData extends KnownSize, AllData extends ReferenceReleasableDataHolder> extends Closeable {

    AllData getAllDataProvider(Context context);

    StreamDataIterator<StreamData> getStreamDataIterator(Context context);
}

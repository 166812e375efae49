/*
 * Pushes bottle data down to the underlying storage: notifyNeedConsume raises a flush request with
 * a callback, flush writes one bottle's data, and consume takes batches for a target.
 */
package com.lorbenex.polars.lake.expand;

import java.io.Closeable;
import java.util.Iterator;

public interface UnderDataConsumer extends Closeable {

    /**
     * 产生刷数据的请求。
     */

    void notifyNeedConsume(String key, FlushCallBack callBack);

    /**
     * 将key对应箱子的数据刷入底层。
     * @param key 箱子的key
     */
    void flush(String key);


    boolean consume(String target, Iterator<BatchEntries> batches);
}

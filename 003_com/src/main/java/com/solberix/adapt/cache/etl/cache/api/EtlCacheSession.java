/*
 * A session that grows by appended ETL items and exposes cache nodes by index and per-node
 * metadata.
 */
package com.solberix.adapt.cache.etl.cache.api;

import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.api.operator.ETLItem;

import java.util.List;

public interface EtlCacheSession {
    void appendOperator(ETLItem etlItem);

    CacheNode getCacheNode(int index);

    List<BlockNodeMeta> getNodeListInfo();
}

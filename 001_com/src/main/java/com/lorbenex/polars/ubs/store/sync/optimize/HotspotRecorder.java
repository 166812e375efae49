package com.lorbenex.polars.ubs.store.sync.optimize;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.tools.Pair;

import java.util.Collection;

/**
 * 对象热度记录器
 * 用于记录指定path目录的指定chunk
 */
public interface HotspotRecorder {
    /**
     * 记录多个chunk的一次访问 合并相同chunk的重复访问
     */
    void recordInputOnce(XPath path, long... chunkId);

    /**
     * 热点
     *
     * @return 分析后的Top热点
     */
    Collection<Pair<XPath, Long>> hotspots();
}

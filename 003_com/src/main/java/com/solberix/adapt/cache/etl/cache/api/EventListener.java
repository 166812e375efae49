package com.solberix.adapt.cache.etl.cache.api;

import com.solberix.adapt.polars.impl.write.cache.CacheEventResult;

/*
 * 事件等待处理器
 */
public interface EventListener {
    /*
     * 事件触发时回调
     */
    void onEventTriggered(CacheEventResult eventResult);
}

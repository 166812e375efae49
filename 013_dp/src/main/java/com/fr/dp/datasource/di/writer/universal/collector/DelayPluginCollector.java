package com.fr.dp.datasource.di.writer.universal.collector;

import com.fr.dp.integration.common.plugins.PluginCollector;

import java.util.Map;

/**
 *  对生命周期进行延时，用于传入 load 阶段，对传入 commit 之前的数据收集和重置进行缓存
 *  从 stage 到正式表之间有 Pre/Post Load ，以及 Post Load 对 Pre Load 可能存在重置，如果正常方式收集就会导致冲突
 *  延时收集器方便后期在统一的时机去收集和重置需要收集的数据
 */
public interface DelayPluginCollector extends PluginCollector {
    /**
     * Replays buffered entries into the wrapped collector in recorded order, then clears them.
     */
    void commit();

    /**
     * Folds them into a map instead.
     */
    void commit(Map<String, Long> collectMap);
}

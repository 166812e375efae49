/*
 * Records send times in the shared cache named MESSAGE_NOTICE_TIME_RECORD, mapping a string key to
 * a long value. The single enum constant fetches that cache once, when the enum is first
 * initialized.
 */
package com.fr.dp.notice.config;

import com.fr.dp.cache.domain.entities.FDLCache;
import com.fr.dp.cache.service.FDLCacheServiceManager;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;

/**
 * @description 推送消息发送时间记录临时缓存
 */
public enum NoticeTimeRecordCache {
    INSTANCE;

    private final FDLCache<String, Long> timeRecordCache;

    NoticeTimeRecordCache() {
        this.timeRecordCache = FDLCacheServiceManager.getInstance().getCacheService()
                .getCache("MESSAGE_NOTICE_TIME_RECORD", new TypeReference<Long>() {
        });
    }

    public void put(String key, long value) {
        timeRecordCache.set(key, value);
    }

    public Long get(String key) {
        return timeRecordCache.get(key);
    }

    /**
     * A key with no record reads as 0, so callers can compare the result without a null check.
     */
    public long getOrDefault(String key) {
        final Long result = get(key);
        return result == null ? 0 : result;
    }

}

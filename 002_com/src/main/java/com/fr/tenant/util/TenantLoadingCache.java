package com.fr.tenant.util;

import java.time.Duration;

/**
 * 按租户加载的缓存的约定
 */
public final class TenantLoadingCache {

    /**
     * 缓存项写入后刷新的默认间隔
     */
    public static final Duration DEFAULT_CACHE_ACCESS_EXPIRE = Duration.ofMinutes(10);

    private TenantLoadingCache() {
    }
}

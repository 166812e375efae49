/*
 * Applies the hashed-key wrapper only when the system config enables it; otherwise the given cache
 * is returned as is.
 */
package com.solberix.ehcache.hash;

import com.solberix.config.SystemConfigManager;
import com.solberix.ehcache.factory.BICache;

public class HashCacheWrapHelper {

    public static BICache wrap(BICache biCache) {
        return SystemConfigManager.getSystemConfig().isUseHashCacheKey() ? new BIHashKeyCache(biCache) : biCache;
    }
}

/*
 * Runs the given removal for an expired state and, only if that returns without throwing, logs its
 * key, table and expire time at debug level.
 */
package com.fr.store.expire;

import com.fr.log.FineLoggerFactory;

/**
 * 删除过期状态
 */
public class StoreExpireFireHelper {

    private StoreExpireFireHelper() {
    }

    /**
     * @param removeAction 删除过期状态
     * @param info         过期的状态
     */
    public static void fire(Runnable removeAction, StoreExpireInfo info) {
        removeAction.run();
        FineLoggerFactory.getLogger().debug("[StateService] State {} of {} expired at {}.", info.getKey(), info.getTableName(), info.getExpireTime());
    }
}

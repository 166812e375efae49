/*
 * Static registry of fetchers keyed by entity type in a ConcurrentHashMap; registering a second
 * fetcher for the same type replaces the first.
 */
package com.fr.decision.webservice.bean.data.transfer.fetcher;

import com.fr.decision.webservice.bean.data.transfer.fetcher.impl.BaseTransferFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按实体类型登记的可迁移实体列举器
 */
public class TransferFetcherFactory {

    private static final Map<Integer, BaseTransferFetcher<?>> FETCHERS = new ConcurrentHashMap<>();

    private TransferFetcherFactory() {
    }

    public static void register(BaseTransferFetcher<?> fetcher) {
        FETCHERS.put(fetcher.getEntityType(), fetcher);
    }

    /**
     * @return 该实体类型的列举器, 没有时为null
     */
    public static BaseTransferFetcher<?> getFetcher(int entityType) {
        return FETCHERS.get(entityType);
    }

    public static List<BaseTransferFetcher<?>> getFetchers() {
        // Returns a fresh copy of the values, so callers may change the list without touching the
        // registry. Its order follows the map and is not fixed.
        return new ArrayList<>(FETCHERS.values());
    }
}

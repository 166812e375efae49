/*
 * Holds a process-wide, replaceable supplier of TableMetaStrategy. Each lookup gets a new strategy
 * from the current supplier, and clear restores the SpiderTableMetaStrategy default.
 */
package com.solberix.spider.impl.meta;

import com.solberix.spider.impl.meta.impl.SpiderTableMetaStrategy;

import java.util.function.Supplier;

public final class TableMetaStrategyFactory {

    /**
     * Shared by all callers; a registration stays in effect until it is replaced or cleared.
     */
    private static Supplier<TableMetaStrategy> strategySupplier = SpiderTableMetaStrategy::new;

    public static void registerTableMetaStrategy(Supplier<TableMetaStrategy> strategySupplier) {
        TableMetaStrategyFactory.strategySupplier = strategySupplier;
    }

    public static TableMetaStrategy tableMetaStrategy() {
        return strategySupplier.get();
    }

    private TableMetaStrategyFactory() {
    }

    public static void clear() {
        strategySupplier = SpiderTableMetaStrategy::new;
    }
}

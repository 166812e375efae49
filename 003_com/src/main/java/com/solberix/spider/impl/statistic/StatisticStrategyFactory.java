/*
 * Hands out table and space statistics strategies from two replaceable static suppliers, which
 * default to the Spider implementations. Each getter call invokes the current supplier, so with
 * the default constructor-reference suppliers every call builds a new instance.
 */
package com.solberix.spider.impl.statistic;

import com.solberix.spider.impl.statistic.impl.SpiderSpaceStatisticStrategy;
import com.solberix.spider.impl.statistic.impl.SpiderTableStatisticStrategy;

import java.util.function.Supplier;

public final class StatisticStrategyFactory {
    private static Supplier<TableStatisticStrategy> tableStatisticStrategySupplier = SpiderTableStatisticStrategy::new;
    private static Supplier<SpaceStatisticStrategy> spaceStatisticStrategySupplier = SpiderSpaceStatisticStrategy::new;

    /**
     * Replaces the supplier used by every later tableStatisticStrategy call. Passing null makes
     * those calls throw NullPointerException. The space registration below behaves the same way.
     */
    public static void registerTableStatisticStrategy(Supplier<TableStatisticStrategy> tableStatisticStrategySupplier) {
        StatisticStrategyFactory.tableStatisticStrategySupplier = tableStatisticStrategySupplier;
    }

    public static void registerSpaceStatisticStrategy(Supplier<SpaceStatisticStrategy> spaceStatisticStrategySupplier) {
        StatisticStrategyFactory.spaceStatisticStrategySupplier = spaceStatisticStrategySupplier;
    }

    /**
     * 获取表统计信息策略
     */
    public static TableStatisticStrategy tableStatisticStrategy() {
        return tableStatisticStrategySupplier.get();
    }

    /**
     * 获取空间统计信息策略
     */
    public static SpaceStatisticStrategy spaceStatisticStrategy() {
        return spaceStatisticStrategySupplier.get();
    }

    private StatisticStrategyFactory() {
    }

}

/*
 * Process-wide singleton cache from ExpressionCalculatorKey to ExpressionCalculator, bounded to
 * 100 entries by Guava's size-based eviction.
 */
package com.fr.dp.formula.polars.cache;

import com.solberix.expression.api.calculate.ExpressionCalculator;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * 公式计算器和编译式运算器缓存
 */
public class FormulaCache {

    private static final FormulaCache INSTANCE = new FormulaCache();

    private final Cache<ExpressionCalculatorKey, ExpressionCalculator> CACHE = CacheBuilder.newBuilder().maximumSize(100).build();

    /**
     * Returns the cached calculator, or runs supplier to build and store one. A checked exception
     * from supplier reaches the caller wrapped in ExecutionException, and then no entry is stored.
     */
    public ExpressionCalculator get(ExpressionCalculatorKey key, Callable<ExpressionCalculator> supplier) throws ExecutionException {
        return CACHE.get(key, supplier);
    }

    public static FormulaCache getInstance() {
        return INSTANCE;
    }

}

/*
 * Declares a calculator whose result is its size() widened to double. Adders for int, long, double
 * and long-int pairs, and int iteration, throw UnsupportedOperationException by default, so an
 * implementation supports only the kinds it overrides.
 */
package com.solberix.calculator;

import java.util.function.IntConsumer;

/**
 * 去重计算方法类
 *
 */
public interface DistinctCalculator extends OriginalCalculator {
    /**
     * 添加long和int值
     *
     * @return 添加成功
     */
    default boolean addLongAndInt(long le, int e) {
        // Callers must know that the implementation overrides this, since an unsupported kind
        // fails at runtime instead of returning false.
        throw new UnsupportedOperationException();
    }

    /**
     * 添加int值
     */
    default boolean addInt(int e) {
        throw new UnsupportedOperationException();
    }

    /**
     * 添加double值
     */
    default boolean addDouble(double e) {
        throw new UnsupportedOperationException();
    }

    /**
     * 添加long值
     */
    default boolean addLong(long e) {
        throw new UnsupportedOperationException();
    }

    /**
     * 遍历int值
     */
    default void forEachInt(IntConsumer intConsumer) {
        // Iteration is optional like the adders and fails unless it is overridden.
        throw new UnsupportedOperationException();
    }

    /**
     * 返回去重的结果
     *
     * @return 去重计算的结果
     */
    @Override
    default double result() {
        // The int size converts to double exactly, so a size of 3 gives a result of 3.0.
        return size();
    }

    /**
     * 大小
     *
     * @return 大小
     */
    int size();

    /**
     * 创建一个去重计算方法类
     *
     * @return 去重计算方法类
     */
    @Override
    DistinctCalculator create();
}

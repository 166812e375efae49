package com.fr.function.cache;

/**
 * 按缓存标识创建缓存
 *
 * @param <T> 参数
 * @param <R> 结果
 */
@FunctionalInterface
public interface FunctionCacheFunc<T, R> {

    R apply(T t);
}

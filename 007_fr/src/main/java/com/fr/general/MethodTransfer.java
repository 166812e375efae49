package com.fr.general;

/**
 * 把一个取值方法作为对象传递
 *
 * @param <T> 取得的值的类型
 */
@FunctionalInterface
public interface MethodTransfer<T> {

    T call() throws Exception;
}

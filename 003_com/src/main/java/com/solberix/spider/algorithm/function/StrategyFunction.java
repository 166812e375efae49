package com.solberix.spider.algorithm.function;

import java.util.function.Function;

/**
 * 算法策略函数接口
 */
public interface StrategyFunction<T, R> extends Function<T, R> {

    /**
     * 判断函数环境是否符合相关算法的输入条件
     */
    boolean match(T t);

}

/*
 * Supplies how many rows pass between memory checks while summaries are computed, optionally per
 * function.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.spider.algorithm.context.FunctionContext;

/**
 * 获取计算法检查内存频率的接口
 */
public interface SummaryCheckFrequencyProvider {

    int getSummaryMemoryCheckFrequency(FunctionContext context);

    int getSummaryMemoryCheckFrequency(FunctionContext context, AbstractFunctionController function);
}

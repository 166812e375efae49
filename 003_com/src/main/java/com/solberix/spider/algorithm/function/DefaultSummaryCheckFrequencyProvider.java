/*
 * Supplies the number of rows between memory checks in summary loops from one client configuration
 * value, ignoring both the context and the calling function.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.algorithm.context.FunctionContext;

public class DefaultSummaryCheckFrequencyProvider implements SummaryCheckFrequencyProvider {
    @Override
    public int getSummaryMemoryCheckFrequency(FunctionContext context) {
        return ClientConfig.INSTANCE.getInt(ClientPropertyKey.SPIDER_MEMORY_CHECK_FREQUENCY_GROUP);
    }

    @Override
    public int getSummaryMemoryCheckFrequency(FunctionContext context, AbstractFunctionController function) {
        // Delegates, so every function gets the same configured frequency.
        return getSummaryMemoryCheckFrequency(context);
    }
}

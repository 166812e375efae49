/*
 * Holds one process-wide SummaryCheckFrequencyProvider, which starts as the default provider and
 * can be replaced through register. The static block hands a SummaryCheckFrequencyRegister to
 * GlobalManagerFactory when the class is first initialized.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.mem.extra.recorder.GlobalManagerFactory;
import com.solberix.spider.algorithm.function.mem.SummaryCheckFrequencyRegister;

public class SummaryCheckFrequencyProviderFactory {

    private static SummaryCheckFrequencyProvider provider = new DefaultSummaryCheckFrequencyProvider();

    static {
        GlobalManagerFactory.register(new SummaryCheckFrequencyRegister());
    }

    public static SummaryCheckFrequencyProvider getProvider() {
        return provider;
    }

    public static void register(SummaryCheckFrequencyProvider provider) {
        SummaryCheckFrequencyProviderFactory.provider = provider;
    }
}

/*
 * Installs the global memory-based check-frequency provider into the factory on register, and
 * installs a new default provider on unregister. A single provider instance is built per register
 * object and reused on every register call.
 */
package com.solberix.spider.algorithm.function.mem;

import com.solberix.mem.extra.register.Register;
import com.solberix.spider.algorithm.function.DefaultSummaryCheckFrequencyProvider;
import com.solberix.spider.algorithm.function.SummaryCheckFrequencyProvider;
import com.solberix.spider.algorithm.function.SummaryCheckFrequencyProviderFactory;

public class SummaryCheckFrequencyRegister implements Register {

    private final SummaryCheckFrequencyProvider provider;

    public SummaryCheckFrequencyRegister() {
        this.provider = new GlobalSummaryCheckFrequencyProvider();
    }

    @Override
    public void register() {
        SummaryCheckFrequencyProviderFactory.register(provider);
    }

    @Override
    public void unregister() {
        SummaryCheckFrequencyProviderFactory.register(new DefaultSummaryCheckFrequencyProvider());
    }
}

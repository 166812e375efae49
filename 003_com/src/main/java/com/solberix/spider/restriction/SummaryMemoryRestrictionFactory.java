/*
 * Hands out new SummaryMemoryRestriction instances from a replaceable supplier, which starts as
 * the no-limit default. Loading the class registers a SummaryMemoryRestrictionRegister with
 * GlobalManagerFactory; that register's hooks swap the supplier between the global and the default
 * implementations.
 */
package com.solberix.spider.restriction;

import com.solberix.mem.extra.recorder.GlobalManagerFactory;
import com.solberix.spider.restriction.mem.SummaryMemoryRestrictionRegister;

import java.util.function.Supplier;

public class SummaryMemoryRestrictionFactory {
    private static Supplier<SummaryMemoryRestriction> defaultMemoryRestrictionProvider = DefaultSummaryMemoryRestriction::new;

    static {
        // Runs once, when the class is initialised, before any createDefault call can use the
        // supplier.
        GlobalManagerFactory.register(new SummaryMemoryRestrictionRegister());
    }

    public static SummaryMemoryRestriction createDefault() {
        return defaultMemoryRestrictionProvider.get();
    }

    /**
     * Only instances created after this call use the new supplier; existing ones keep their type.
     */
    public static void registerDefaultProvider(Supplier<SummaryMemoryRestriction> defaultMemoryRestrictionProvider) {
        SummaryMemoryRestrictionFactory.defaultMemoryRestrictionProvider = defaultMemoryRestrictionProvider;
    }
}

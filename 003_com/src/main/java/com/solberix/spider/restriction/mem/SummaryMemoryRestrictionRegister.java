/*
 * Hooks that make the factory produce GlobalSummaryMemoryRestriction instances when registered and
 * restore the no-limit DefaultSummaryMemoryRestriction supplier when unregistered. Instances
 * created earlier keep their type.
 */
package com.solberix.spider.restriction.mem;

import com.solberix.mem.extra.register.Register;
import com.solberix.spider.restriction.DefaultSummaryMemoryRestriction;
import com.solberix.spider.restriction.SummaryMemoryRestrictionFactory;

public class SummaryMemoryRestrictionRegister implements Register {
    @Override
    public void register() {
        SummaryMemoryRestrictionFactory.registerDefaultProvider(GlobalSummaryMemoryRestriction::new);
    }

    @Override
    public void unregister() {
        SummaryMemoryRestrictionFactory.registerDefaultProvider(DefaultSummaryMemoryRestriction::new);
    }
}

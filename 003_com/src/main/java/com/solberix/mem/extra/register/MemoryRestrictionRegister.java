/*
 * register gives MemoryManagerRestrictionFactory a constructor reference for
 * GlobalMemoryRestriction, and unregister gives it one for the factory's own nested
 * DefaultMemoryManagerRestriction instead.
 */
package com.solberix.mem.extra.register;

import com.solberix.mem.MemoryManagerRestrictionFactory;
import com.solberix.mem.extra.common.GlobalMemoryRestriction;

public class MemoryRestrictionRegister implements Register {


    @Override
    public void register() {
        MemoryManagerRestrictionFactory.registerRestriction(GlobalMemoryRestriction::new);
    }

    @Override
    public void unregister() {
        MemoryManagerRestrictionFactory.registerRestriction(MemoryManagerRestrictionFactory.DefaultMemoryManagerRestriction::new);
    }
}

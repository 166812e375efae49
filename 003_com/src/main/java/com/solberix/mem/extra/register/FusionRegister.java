/*
 * register hands FusionCollectorFactory a new GlobalFusionCollector, and unregister hands it a new
 * DefaultFusionCollector, so the two calls switch between these collectors.
 */
package com.solberix.mem.extra.register;

import com.solberix.base.concurrent.DefaultFusionCollector;
import com.solberix.base.concurrent.FusionCollectorFactory;
import com.solberix.mem.extra.check.GlobalFusionCollector;

public class FusionRegister implements Register {

    @Override
    public void register() {
        FusionCollectorFactory.register(new GlobalFusionCollector());
    }

    @Override
    public void unregister() {
        FusionCollectorFactory.register(new DefaultFusionCollector());
    }
}

package com.fr.dp.update.infrastructure.util;

import com.fr.decision.PlatformModules;
import com.fr.decision.update.config.UpdateConfigFactory;
import com.fr.dp.config.DPUpdateConfig;
import com.fr.dp.update.application.services.impl.DPUpdateServiceImpl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Online update: the platform takes update configs, so the module says it supports the update (/fdl/update/support)
 * and, as an independent deployment registers it at start, /fdl/update reads the module's update config.
 */
class DPUpdateUtilAdapterTest {

    @Test
    void moduleRegistersItsUpdateConfigWithThePlatform() throws Exception {
        PlatformModules.start();

        assertTrue(DPUpdateUtilAdapter.isDecisionSupport());
        assertTrue(new DPUpdateServiceImpl().supportUpdate());
        DPUpdateUtilAdapter.registerUpdate();
        assertTrue(UpdateConfigFactory.get() instanceof DPUpdateConfig);
    }
}

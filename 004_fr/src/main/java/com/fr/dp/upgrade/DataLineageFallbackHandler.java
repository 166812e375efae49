/*
 * On fallback, reruns the lineage upgrade toward DPVersion.getLastVersion(). When the configured
 * version is later than that, the upgrade takes its clear-and-rebuild branch. afterFallback does
 * nothing.
 */
package com.fr.dp.upgrade;

import com.fr.dp.upgrade.handler.FallbackHandler;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class DataLineageFallbackHandler implements FallbackHandler {
    @Autowired
    private DataLineageUpgradeHandler upgradeHandler;

    @Override
    public void fallback(DPVersion configVersion) {
        upgradeHandler.upgrade(configVersion, DPVersion.getLastVersion());
    }

    @Override
    public void afterFallback(DPVersion configVersion) {

    }
}

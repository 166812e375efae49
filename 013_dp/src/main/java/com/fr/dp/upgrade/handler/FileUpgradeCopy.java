/*
 * Prepares the target version's environment folder by deleting any existing one and copying the
 * config version's folder into it. A copy failure is logged under the target folder's name rather
 * than thrown.
 */
package com.fr.dp.upgrade.handler;

import com.fr.dp.config.domain.repositories.dao.DPUpgradeConfig;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.file.DecisionIOFile;
import com.fr.dp.log.DPLogger;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

@Component
public class FileUpgradeCopy implements DPUpgradeConfig {

    public void copyAndUpdate(DPVersion configVersion, DPVersion targetVersion) {
        DecisionIOFile oldFolder = DecisionIOFile.of(
                FilePathAdaptor.getEnvRootPathOfVersion(configVersion)
        );

        DecisionIOFile newFolder = DecisionIOFile.of(
                FilePathAdaptor.getEnvRootPathOfVersion(targetVersion)
        );
        // Removing the folder first keeps leftovers from an earlier run out of the copy result.
        if (newFolder.exists()) {
            newFolder.remove();
        }
        try {
            oldFolder.copyToDirectory(newFolder);
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("[DP-WORK-UPGRADE] file %s copy failed...", newFolder.getName()), e);
        }
    }
}

/*
 * Declares copyAndUpdate, which takes a source DPVersion and a new DPVersion.
 */
package com.fr.dp.config.domain.repositories.dao;

import com.fr.dp.version.DPVersion;

public interface DPUpgradeConfig{

    void copyAndUpdate(DPVersion version, DPVersion newVersion);
}

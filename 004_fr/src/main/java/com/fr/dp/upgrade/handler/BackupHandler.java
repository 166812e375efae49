/*
 * Single-method hook that backs up data given the stored config version.
 */
package com.fr.dp.upgrade.handler;

import com.fr.dp.version.DPVersion;

public interface BackupHandler {
    void backup(DPVersion configVersion);
}

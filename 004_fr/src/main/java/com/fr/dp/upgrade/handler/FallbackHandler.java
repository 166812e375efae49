/*
 * Rollback hook to a target version, with afterFallback for follow-up work.
 */
package com.fr.dp.upgrade.handler;

import com.fr.dp.version.DPVersion;

public interface FallbackHandler {
     void fallback(DPVersion targetVersion);
     void afterFallback(DPVersion targetVersion);
}

/*
 * Declares no members of its own beyond those inherited from ChunkDelete.
 */
package com.lorbenex.polars.ubs.store.sync.server;

import com.lorbenex.polars.ubs.store.vcs.ChunkDelete;

public interface SyncChannelDelete extends ChunkDelete {
}

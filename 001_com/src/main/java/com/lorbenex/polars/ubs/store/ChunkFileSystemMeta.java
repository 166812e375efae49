package com.lorbenex.polars.ubs.store;

import java.util.Properties;

/**
 * System properties plus a flag for whether the store is clustered.
 */
public interface ChunkFileSystemMeta {

    Properties systemProperties();

    boolean isClusterStore();
}

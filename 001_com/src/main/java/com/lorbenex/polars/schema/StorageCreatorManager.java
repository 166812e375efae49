/*
 * Single-method factory giving storage for a snapshot table, or empty when none applies.
 */
package com.lorbenex.polars.schema;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.io.Storage;

import java.util.Optional;

public interface StorageCreatorManager {
    Optional<Storage> create(SnapTable table);
}

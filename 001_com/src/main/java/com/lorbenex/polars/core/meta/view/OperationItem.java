package com.lorbenex.polars.core.meta.view;

import com.lorbenex.polars.core.meta.SnapTableMetadata;

/**
 * @param <T> T shall be {@link SnapTableMetadata} instance
 */
public interface OperationItem<T> {
    /**
     * Callers continue with the returned builder, not the one passed in.
     */
    SnapTableMetadata.Builder accept(SnapTableMetadata.Builder builder);
}

/*
 * Contract for a step that edits a metadata builder and returns it.
 */
package com.lorbenex.polars.core.meta.view;

import com.lorbenex.polars.core.meta.SnapTableMetadata;

public interface MetadataOperationItem extends OperationItem<SnapTableMetadata> {
}

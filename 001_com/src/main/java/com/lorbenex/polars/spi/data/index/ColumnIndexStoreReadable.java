/*
 * Read side of an index store: look up one index by id, or list the ids.
 */
package com.lorbenex.polars.spi.data.index;

import java.util.Iterator;
import java.util.Optional;

public interface ColumnIndexStoreReadable {

    Optional<ColumnIndex> getIndex(IndexId indexId);

    Iterator<IndexId> getIndexIds();
}

/*
 * Sends one request removing the given index ids of a table space.
 */
package com.lorbenex.polars.core.gc.index;

import com.lorbenex.polars.spi.data.index.IndexId;

public interface ClusterIndexGCClient {
    void removeIndex(String tableSpace, IndexId... ids);
}

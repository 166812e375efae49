/*
 * Sized per-column, per-position summary values with a flush hook.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.spi.data.KnownSize;

public interface Summary extends KnownSize {
    double getSummary(int column, int pos);
    void flush();
}

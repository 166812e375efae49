/*
 * Gives implementers one accessor that returns their BlockMeta.
 */
package com.lorbenex.polars.cengine.model.datamodel;

import com.lorbenex.polars.spi.data.BlockMeta;

public interface Meta {
    BlockMeta getBlockMeta();
}

package com.lorbenex.polars.spi.data;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

/**
 * A block meta over a fixed copy of its variables.
 */
public final class BlockMetaImpl extends BlockMeta {

    BlockMetaImpl(List<? extends Variable> metas) {
        super(ImmutableList.copyOf(metas));
    }

    public static BlockMeta create(Variable... metas) {
        return new BlockMetaImpl(Arrays.asList(metas));
    }
}

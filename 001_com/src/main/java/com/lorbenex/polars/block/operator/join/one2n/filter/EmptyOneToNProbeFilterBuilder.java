/*
 * Builder that turns the filter off: it never reads the lookup source and always yields an
 * EmptyOneToNProbeFilter.
 */
package com.lorbenex.polars.block.operator.join.one2n.filter;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;

public class EmptyOneToNProbeFilterBuilder extends AbstractOneToNProbeFilterBuilder {
    public EmptyOneToNProbeFilterBuilder(
            BlockIterator<Context> source,
            Field[] sourceFields,
            int joinChannel
    ) {
        super(source, sourceFields, joinChannel);
    }

    @Override
    public OneToNProbeFilter build(Context context) {
        return new EmptyOneToNProbeFilter();
    }

    @Override
    protected void filterAddBlock(Block block) {
    }

    @Override
    protected OneToNProbeFilter finish() {
        return new EmptyOneToNProbeFilter();
    }

    @Override
    protected long getContainerSize() {
        return 0;
    }
}

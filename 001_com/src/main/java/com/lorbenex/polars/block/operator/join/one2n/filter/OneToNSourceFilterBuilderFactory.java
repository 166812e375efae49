/*
 * Holds a static, replaceable creator of filter builder visitors, which defaults to the
 * OneToNProbeFilterBuilderVisitor constructor.
 */
package com.lorbenex.polars.block.operator.join.one2n.filter;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.field.Field;

import java.util.Optional;

public abstract class OneToNSourceFilterBuilderFactory {

    private static OneToNSourceFilterBuilderCreator builder = OneToNProbeFilterBuilderVisitor::new;

    public static OneToNSourceFilterBuilderCreator getBuilder() {
        return builder;
    }

    /**
     * Replaces the creator in a static field shared by all callers, so every later getBuilder call
     * returns the new one; visitors already created are unaffected.
     */
    public static void setBuilder(OneToNSourceFilterBuilderCreator builder) {
        OneToNSourceFilterBuilderFactory.builder = builder;
    }

    public interface OneToNSourceFilterBuilderCreator {
        AbstractOneToNProbeFilterBuilderVisitor create(
                BlockIterator<Context> lookupSource,
                Field[] lookupSourceFields,
                int lookupSourceJoinKeyChannel,
                Optional<ColumnStatistics> lookupFieldStatistic,
                boolean[] encodeNull
        );
    }
}

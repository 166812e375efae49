/*
 * Chooses how the lookup side of a join is built. A replaceable static creator makes the
 * visitor-based builders, one for normal joins and one for full joins.
 * createNToNLookupSourceBuilder tries three options in a fixed order. It uses a low-cardinality
 * builder when every key pair shares a dictionary, then an optional registered extension factory,
 * and falls back to a HashedLookupSourceBuilder. The creator and the extension factory are static
 * state shared by every caller.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.block.operator.join.one2n.BIFullLookupSourceBuilderVisitor;
import com.lorbenex.polars.block.operator.join.one2n.LookupSourceBuilderVisitor;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Optional;

public abstract class LookupSourceBuilderFactory {

    /**
     * Pluggable construction of visitor-based builders; the two methods take the same arguments
     * and differ only in whether the result serves a full join.
     */
    public interface LookupSourceBuilderCreator {
        AbstractLookupSourceBuilderVisitor createNormal(BlockIterator<Context> source,
                                                        Field[] sourceFields,
                                                        int joinKeyChannel,
                                                        Optional<ColumnStatistics> statistics,
                                                        boolean[] compareNull
        );

        AbstractLookupSourceBuilderVisitor createForFullJoin(BlockIterator<Context> source,
                                                             Field[] sourceFields,
                                                             int joinKeyChannel,
                                                             Optional<ColumnStatistics> statistics,
                                                             boolean[] compareNull
        );
    }

    /**
     * Default creator; setBuilder replaces it for every later getBuilder call.
     */
    private static LookupSourceBuilderCreator builder = new LookupSourceBuilderCreator() {
        @Override
        public AbstractLookupSourceBuilderVisitor createNormal(BlockIterator<Context> source,
                                                               Field[] sourceFields,
                                                               int joinKeyChannel,
                                                               Optional<ColumnStatistics> statistics,
                                                               boolean[] compareNull) {
            return new LookupSourceBuilderVisitor(
                    source, sourceFields, joinKeyChannel, statistics, compareNull
            );
        }

        @Override
        public AbstractLookupSourceBuilderVisitor createForFullJoin(BlockIterator<Context> source,
                                                                    Field[] sourceFields,
                                                                    int joinKeyChannel,
                                                                    Optional<ColumnStatistics> statistics,
                                                                    boolean[] compareNull) {
            return new BIFullLookupSourceBuilderVisitor(
                    source, sourceFields, joinKeyChannel, statistics, compareNull
            );
        }
    };

    public static LookupSourceBuilderCreator getBuilder() {
        return builder;
    }

    public static void setBuilder(LookupSourceBuilderCreator builder) {
        LookupSourceBuilderFactory.builder = builder;
    }

    public static LookupSourceBuilder createNToNLookupSourceBuilder(BlockIterator<Context> source,
                                                                    Field[] sourceFields,
                                                                    int[] joinChannels,
                                                                    Field[] lookupSourceFields,
                                                                    int[] lookupJoinChannels,
                                                                    boolean[] compareNull,
                                                                    boolean canFilter,
                                                                    int mapThreshold) {
        // Source and lookup key lists must pair up one to one; LowCardHashJoinIdGrouper.support
        // also rejects an empty list.
        Preconditions.checkArgument(joinChannels.length == lookupJoinChannels.length);

        // Only the key fields are picked, in channel order, so index i of each array describes the
        // same key pair.
        Field[] sourceJoinFields = ArrayUtils.pick(Field[]::new, sourceFields, joinChannels);
        Field[] lookupSourceJoinFields = ArrayUtils.pick(Field[]::new, lookupSourceFields, lookupJoinChannels);

        // The low-card builder receives the lookup-side fields and channels; the probe-side fields
        // are used only for this check.
        if (LowCardHashJoinIdGrouper.support(sourceJoinFields, lookupSourceJoinFields)) {
            return new LowCardLookupSourceBuilder(
                    source,
                    lookupSourceFields,
                    lookupJoinChannels,
                    compareNull,
                    canFilter,
                    mapThreshold);
        }

        // An extension that returns empty is not an error, and control falls through to the hash
        // builder.
        if (factory.isPresent()) {
            Optional<LookupSourceBuilder> lookupSourceBuilder = factory.get().create(
                    source,
                    sourceFields,
                    joinChannels,
                    lookupSourceFields,
                    lookupJoinChannels,
                    compareNull,
                    canFilter,
                    mapThreshold
            );
            if (lookupSourceBuilder.isPresent()) {
                return lookupSourceBuilder.get();
            }
        }
        // Reached when the keys are not low-card compatible and no extension produced a builder;
        // it takes the same arguments as the low-card builder.
        return new HashedLookupSourceBuilder(
                source,
                lookupSourceFields,
                lookupJoinChannels,
                compareNull,
                canFilter,
                mapThreshold);
    }

    /**
     * Lets other code supply a builder for the cases it handles and return empty for the rest.
     */
    public interface NToNLookupSourceBuilderExtendFactory {
        Optional<LookupSourceBuilder> create(BlockIterator<Context> source,
                                             Field[] sourceFields,
                                             int[] joinChannels,
                                             Field[] lookupSourceFields,
                                             int[] lookupJoinChannels,
                                             boolean[] compareNull,
                                             boolean canFilter,
                                             int mapThreshold);
    }

    /**
     * Only one extension is held, and registering again replaces the previous one.
     */
    public static void registerNToNLookupSourceBuilderExtendFactory(NToNLookupSourceBuilderExtendFactory factoryImpl) {
        factory = Optional.of(factoryImpl);
    }

    private static Optional<NToNLookupSourceBuilderExtendFactory> factory = Optional.empty();

}

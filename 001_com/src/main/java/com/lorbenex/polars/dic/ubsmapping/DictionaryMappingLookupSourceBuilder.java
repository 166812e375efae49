/*
 * Builds the lookup side of a hash join whose key columns are all low-cardinality dictionary
 * columns, grouping them with DictionaryMappingHashJoinIdGrouper and a precomputed
 * DicMappingInfoWrap. The constructor narrows the lookup fields to the join channels and rejects
 * any non-low-card key on either side. init then creates two groupers over the same wrap: one goes
 * inside the build filter and one becomes the builder's own id grouper. Both are registered with
 * builderCloser, so they are closed together with the builder.
 */
package com.lorbenex.polars.dic.ubsmapping;

import com.lorbenex.polars.block.operator.join.HashLookupSourceBuilderFilter;
import com.lorbenex.polars.block.operator.join.HashedLookupSourceBuilder;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictionaryMappingLookupSourceBuilder extends HashedLookupSourceBuilder {
    private final List<Field> lookupJoinFields;
    private final List<Field> sourceJoinFields;
    private final DictionaryMappingHashJoinIdGrouper.DicMappingInfoWrap wrap;
    Logger LOGGER = LoggerFactory.getLogger(DictionaryMappingLookupSourceBuilder.class);
    public DictionaryMappingLookupSourceBuilder(BlockIterator<Context> source,
                                                Field[] lookupSourceFields, int[] joinChannels, boolean[] compareNull,
                                                boolean canFilter, int mapThreshold, Field[] sourceJoinFields,
                                                DictionaryMappingHashJoinIdGrouper.DicMappingInfoWrap wrap) {
        super(source, lookupSourceFields, joinChannels, compareNull, canFilter, mapThreshold);
        LOGGER.info("begin dictionaryMapping join");
        // Keeps only the lookup fields chosen by joinChannels; the groupers are built from this
        // list.
        this.lookupJoinFields = Arrays.stream(ArrayUtils.pick(Field[]::new, lookupSourceFields, joinChannels)).collect(Collectors.toList());
        this.sourceJoinFields = Arrays.stream(sourceJoinFields).collect(Collectors.toList());
        // If either check fails, construction throws before any rows are read.
        Preconditions.checkArgument(lookupJoinFields.stream().allMatch(
                field -> FieldTypes.isLowCard(field.getFieldType())), "all fieldType should be LowCard, but got {}", lookupJoinFields);
        Preconditions.checkArgument(this.sourceJoinFields.stream().allMatch(
                field -> FieldTypes.isLowCard(field.getFieldType())), "all fieldType should be LowCard, but got {}", this.sourceJoinFields);
        this.wrap = wrap;
    }


    @Override
    public void init(Context context) {
        DictionaryMappingHashJoinIdGrouper grouper = new DictionaryMappingHashJoinIdGrouper(lookupJoinFields, sourceJoinFields, wrap);
        sourceBuilderFilter = builderCloser.register(new HashLookupSourceBuilderFilter(helper, grouper));
        grouper.withThreshold(mapThreshold);
        // A second, separate instance, opened and given the threshold here; it shares the wrap's
        // arrays with the filter's grouper but keeps its own group ids.
        idGrouper = builderCloser.register(new DictionaryMappingHashJoinIdGrouper(lookupJoinFields, sourceJoinFields, wrap));
        idGrouper.open();
        idGrouper.withThreshold(mapThreshold);
    }
}

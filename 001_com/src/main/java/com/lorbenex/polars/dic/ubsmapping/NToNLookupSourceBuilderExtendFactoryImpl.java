/*
 * Builds a lookup-source builder for N-to-N joins when the join keys can be matched through
 * dictionary mappings. The join-key fields of each side are picked out by their channel arrays and
 * passed to DictionaryMappingHashJoinIdGrouper.tryCreate. When that returns mapping info, a
 * DictionaryMappingLookupSourceBuilder is created with all the given join settings; otherwise the
 * result is empty.
 */
package com.lorbenex.polars.dic.ubsmapping;

import com.lorbenex.polars.block.operator.join.LookupSourceBuilder;
import com.lorbenex.polars.block.operator.join.LookupSourceBuilderFactory;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Optional;

public class NToNLookupSourceBuilderExtendFactoryImpl implements LookupSourceBuilderFactory.NToNLookupSourceBuilderExtendFactory {
    @Override
    public Optional<LookupSourceBuilder> create(BlockIterator<Context> sourceData, Field[] sourceDataFields, int[] sourceDataJoinFieldChannel, Field[] lookupSourceFields, int[] lookupSourceJoinFieldChannel, boolean[] leftCompareNullIfExpression, boolean isFilterRepeatedData, int mapThreshold) {
        // Narrows both field arrays to just the join-key fields, in channel order, so that
        // tryCreate compares the keys pair by pair.
        Field[] sourceJoinFields = ArrayUtils.pick(Field[]::new, sourceDataFields, sourceDataJoinFieldChannel);
        Field[] lookupSourceJoinFields = ArrayUtils.pick(Field[]::new, lookupSourceFields,  lookupSourceJoinFieldChannel);
        DictionaryMappingLookupSourceBuilder builder = null;
        DictionaryMappingHashJoinIdGrouper.DicMappingInfoWrap wrap = DictionaryMappingHashJoinIdGrouper.tryCreate(sourceJoinFields, lookupSourceJoinFields);
        // A null wrap leaves builder null, so the Optional below comes out empty.
        if (wrap != null) {
            builder = new DictionaryMappingLookupSourceBuilder(sourceData, lookupSourceFields, lookupSourceJoinFieldChannel, leftCompareNullIfExpression, isFilterRepeatedData, mapThreshold,sourceJoinFields,wrap);
        }
        return  Optional.ofNullable(builder);
    }
}

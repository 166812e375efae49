/*
 * Hash lookup-source builder for joins whose keys are all low-cardinality dictionary fields; it
 * uses LowCardHashJoinIdGrouper for key grouping. The constructor rejects any key field that is
 * not low-card. init builds one grouper for the source filter and a separate one as idGrouper, and
 * registers both with builderCloser so they close along with the builder.
 */
package com.lorbenex.polars.block.operator.join;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.array.ArrayUtils;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class LowCardLookupSourceBuilder extends HashedLookupSourceBuilder {

    private final List<Field> sourceJoinFields;



    public LowCardLookupSourceBuilder(BlockIterator<Context> source,
                                      Field[] sourceFields,
                                      int[] joinChannels,
                                      boolean[] compareNull,
                                      boolean canFilter,
                                      int mapThreshold) {
        super(source, sourceFields, joinChannels, compareNull, canFilter, mapThreshold);
        // Keeps only the key fields, in join-channel order.
        sourceJoinFields = Arrays.stream(ArrayUtils.pick(Field[]::new, sourceFields, joinChannels))
                .collect(Collectors.toList());
        Preconditions.checkArgument(sourceJoinFields.stream().allMatch(field -> FieldTypes.isLowCard(field.getFieldType())),
                "all fieldType should be LowCard, but got {}", sourceJoinFields);

    }

    @Override
    public void init(Context context) {
        LowCardHashJoinIdGrouper grouper = LowCardHashJoinIdGrouper.create(sourceJoinFields);
        this.sourceBuilderFilter = builderCloser.register(
                new HashLookupSourceBuilderFilter(helper, grouper));
        grouper.withThreshold(mapThreshold);
        // idGrouper is opened before its threshold is set, because withThreshold forwards to the
        // grouper that open creates.
        idGrouper = builderCloser.register(LowCardHashJoinIdGrouper.create(sourceJoinFields));
        idGrouper.open();
        idGrouper.withThreshold(mapThreshold);
    }
}

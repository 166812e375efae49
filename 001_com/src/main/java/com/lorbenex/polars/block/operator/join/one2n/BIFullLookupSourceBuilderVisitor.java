/*
 * Picks the lookup-side builder for a full join from the join key's layout, data type and column
 * statistics. Dictionary keys with a small dictionary get a low-cardinality builder. Int and long
 * keys (time, timestamp and date are handled as long) get a range builder when their statistics
 * show a value span below Constants.PERFECT_HASH_ARRAY_LIMIT. Doubles, strings, and int or long
 * keys without such statistics get a hash builder. Each builder exists in an EncodeNull variant
 * that is used when the single compareNull flag is true.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.join.AbstractLookupSourceBuilderVisitor;
import com.lorbenex.polars.gen.join.one2n.HashOneToNLookupSourceBuilders;
import com.lorbenex.polars.gen.join.one2n.RangeOneToNLookupSourceBuilders;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.IntStatistics;
import com.lorbenex.polars.spi.data.column.statistics.LongStatistics;
import com.lorbenex.polars.spi.data.column.statistics.LowCardStatistics;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.utils.Constants;

import java.util.Optional;

public class BIFullLookupSourceBuilderVisitor extends AbstractLookupSourceBuilderVisitor {
    protected final BlockIterator<Context> lookupSource;
    protected final Field[] lookupSourceFields;
    protected final int lookupSourceJoinKeyChannel;
    protected final Optional<ColumnStatistics> lookupFieldStatistic;
    /**
     * Taken from the one-element flag array; selects the EncodeNull builder variant in every visit
     * method that returns a builder.
     */
    protected final boolean encodeNull;

    public BIFullLookupSourceBuilderVisitor(BlockIterator<Context> lookupSource, Field[] lookupSourceFields,
                                            int lookupSourceJoinKeyChannel, Optional<ColumnStatistics> lookupFieldStatistic, boolean[] encodeNull) {
        this.lookupSource = lookupSource;
        this.lookupSourceFields = lookupSourceFields;
        this.lookupSourceJoinKeyChannel = lookupSourceJoinKeyChannel;
        this.lookupFieldStatistic = lookupFieldStatistic;
        // Exactly one flag is accepted, matching the single join key channel.
        Preconditions.checkArgument(encodeNull.length == 1);
        this.encodeNull = encodeNull[0];
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitInt(IntDataType dataType, Void context) {
        // Without statistics the value span is unknown, so control goes straight to the hash
        // builders below.
        if (lookupFieldStatistic.isPresent()) {
            ColumnStatistics columnStatistics = lookupFieldStatistic.get();
            // Low-cardinality statistics wrap the min/max statistics, so the inner ones are
            // unwrapped before the range check.
            if (columnStatistics instanceof LowCardStatistics) {
                columnStatistics = ((LowCardStatistics) columnStatistics).getInner();
            }
            // An int key may carry LongStatistics; their bounds are narrowed to int when passed to
            // the builder.
            if (columnStatistics instanceof LongStatistics) {
                LongStatistics st = (LongStatistics) columnStatistics;
                // Example: min 5 and max 104 give a span of 99; if that is below the limit, the
                // range builder is created with bounds 5 and 104.
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    if (encodeNull) {
                        return new RangeOneToNLookupSourceBuilders.IntEncodeNullBIFullRangeOneToNLookupSourceBuilder(
                                lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, (int) st.getMin(), (int) st.getMax()
                        );
                    }
                    return new RangeOneToNLookupSourceBuilders.IntBIFullRangeOneToNLookupSourceBuilder(
                            lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, (int) st.getMin(), (int) st.getMax()
                    );
                }
            } else {
                // Any statistics that are not LongStatistics are read as IntStatistics.
                IntStatistics st = (IntStatistics) columnStatistics;
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    if (encodeNull) {
                        return new RangeOneToNLookupSourceBuilders.IntEncodeNullBIFullRangeOneToNLookupSourceBuilder(
                                lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, (int) st.getMin(), (int) st.getMax()
                        );
                    }
                    return new RangeOneToNLookupSourceBuilders.IntBIFullRangeOneToNLookupSourceBuilder(
                            lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, (int) st.getMin(), (int) st.getMax()
                    );
                }
            }
        }
        // Reached when there are no statistics or the span reaches the limit.
        if (encodeNull) {
            return new HashOneToNLookupSourceBuilders.IntEncodeNullBIFullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
        }
        return new HashOneToNLookupSourceBuilders.IntBIFullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitLong(LongDataType dataType, Void context) {
        if (lookupFieldStatistic.isPresent()) {
            ColumnStatistics columnStatistics = lookupFieldStatistic.get();
            if (columnStatistics instanceof LowCardStatistics) {
                columnStatistics = ((LowCardStatistics) columnStatistics).getInner();
            }
            // Long keys with IntStatistics still get the long range builders; in both branches the
            // bounds are passed as int.
            if (columnStatistics instanceof IntStatistics) {
                IntStatistics st = (IntStatistics) columnStatistics;
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    if (encodeNull) {
                        return new RangeOneToNLookupSourceBuilders.LongEncodeNullBIFullRangeOneToNLookupSourceBuilder(
                                lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel,
                                (int) st.getMin(), (int) st.getMax()
                        );
                    }
                    return new RangeOneToNLookupSourceBuilders.LongBIFullRangeOneToNLookupSourceBuilder(
                            lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel,
                            (int) st.getMin(), (int) st.getMax()
                    );
                }
            } else {
                LongStatistics st = (LongStatistics) columnStatistics;
                // Same span check as the int branch above, applied to long bounds.
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    if (encodeNull) {
                        return new RangeOneToNLookupSourceBuilders.LongEncodeNullBIFullRangeOneToNLookupSourceBuilder(
                                lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel,
                                (int) st.getMin(), (int) st.getMax()
                        );
                    }
                    return new RangeOneToNLookupSourceBuilders.LongBIFullRangeOneToNLookupSourceBuilder(
                            lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel,
                            (int) st.getMin(), (int) st.getMax()
                    );
                }
            }
        }
        // Long hash builders, used when no range builder was returned.
        if (encodeNull) {
            return new HashOneToNLookupSourceBuilders.LongEncodeNullBIFullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
        }
        return new HashOneToNLookupSourceBuilders.LongBIFullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitDouble(DoubleDataType dataType, Void context) {
        // Doubles have no range path, so only the hash builders apply.
        if (encodeNull) {
            return new HashOneToNLookupSourceBuilders.DoubleEncodeNullBIFullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
        }
        return new HashOneToNLookupSourceBuilders.DoubleBIFullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitString(StringDataType dataType, Void context) {
        // String keys have no range path either and always get a hash builder.
        if (encodeNull) {
            return new HashOneToNLookupSourceBuilders.SliceEncodeNullBIFullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
        }
        return new HashOneToNLookupSourceBuilders.SliceBIFullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitTime(TimeDataType dataType, Void context) {
        // Time values take the long path, so long statistics decide between the range and hash
        // builders.
        return visitLong(DataTypes.LONG, context);
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitTimestamp(TimestampDataType dataType, Void context) {
        return visitLong(DataTypes.LONG, context);
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitDate(DateDataType dataType, Void context) {
        return visitLong(DataTypes.LONG, context);
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitNullable(NullableDataType dataType, Void context) {
        // process visits the inner type, so nullability does not change the builder choice; null
        // handling rests on encodeNull alone.
        return process(dataType.getInnerDataType(), context);
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitRLE(RLEDataLayoutType rleDataLayoutType, FieldType context) {
        // Run-length layouts have no builder here and fail at once.
        throw new UnsupportedOperationException();
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, FieldType context) {
        // The dictionary size comes from the join key field; a missing handle or size fails the
        // checkArgument.
        Field field = lookupSourceFields[lookupSourceJoinKeyChannel];
        Optional<DictionaryHandle> handle = field.getDictionaryHandle();
        Preconditions.checkArgument(handle.isPresent());
        Optional<Integer> optionalSize = handle.get().getDictionarySize();
        Preconditions.checkArgument(optionalSize.isPresent());
        int dictCapacity = optionalSize.get();
        // Example: a dictionary size of 300, if below the limit, gives a low-card builder created
        // with capacity 300; a size at or over the limit goes on to the field type.
        if (dictCapacity < Constants.PERFECT_HASH_ARRAY_LIMIT) {
            if (encodeNull) {
                return new LowCardOneToNLookupSourceBuilder.EncodeNullBIFullOneToNLookupSourceBuilder(
                        lookupSource, lookupSourceFields,
                        lookupSourceJoinKeyChannel, dictCapacity
                );
            }
            return new LowCardOneToNLookupSourceBuilder.BIFullOneToNLookupSourceBuilder(
                    lookupSource, lookupSourceFields,
                    lookupSourceJoinKeyChannel, dictCapacity
            );
        }
        // Large dictionaries get no dictionary-specific builder; the field's type is visited
        // instead.
        return field.getType().accept(this, null);
    }

    @Override
    public AbstractOneToNLookupSourceBuilder visitNONE(NoneDataLayoutType noneDataLayoutType, FieldType context) {
        // Plain layout: the builder choice rests on the data type alone.
        return context.getDataType().accept(this, null);
    }
}

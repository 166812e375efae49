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
import com.lorbenex.polars.utils.Constants;

import java.util.Optional;

/**
 * Chooses a one-to-N lookup source builder from the join key's layout and data type. A dense array
 * is used when the key range or the dictionary is small enough, and hashing otherwise. Each choice
 * has a variant for encodeNull.
 */
public class LookupSourceBuilderVisitor extends AbstractLookupSourceBuilderVisitor {
    /**
     * The Lookup source.
     */
    protected final BlockIterator<Context> lookupSource;
    /**
     * The Lookup source fields.
     */
    protected final Field[] lookupSourceFields;
    /**
     * The Lookup source join key channel.
     */
    protected final int lookupSourceJoinKeyChannel;
    /**
     * The Lookup field statistic.
     */
    protected final Optional<ColumnStatistics> lookupFieldStatistic;
    /**
     * The Encode null.
     */
    protected final boolean encodeNull;

    /**
     * Instantiates a new Look up source builder visitor.
     *
     * @param lookupSource               the lookup source
     * @param lookupSourceFields               the lookup source types
     * @param lookupSourceJoinKeyChannel the lookup source join key channel
     * @param lookupFieldStatistic       the lookup field statistic
     * @param encodeNull                 the encode null
     */
    public LookupSourceBuilderVisitor(
            BlockIterator<Context> lookupSource,
            Field[] lookupSourceFields,
            int lookupSourceJoinKeyChannel,
            Optional<ColumnStatistics> lookupFieldStatistic,
            boolean[] encodeNull
    ) {
        this.lookupSource = lookupSource;
        this.lookupSourceFields = lookupSourceFields;
        this.lookupSourceJoinKeyChannel = lookupSourceJoinKeyChannel;
        this.lookupFieldStatistic = lookupFieldStatistic;
        // compareNull arrives as an array, but only a single join key is supported. An array of
        // any other length fails here.
        Preconditions.checkArgument(encodeNull.length == 1);
        this.encodeNull = encodeNull[0];
    }

    /**
     * Visit int abstract look up source builder.
     *
     * @param dataType the data type
     * @param context  the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitInt(IntDataType dataType, Void context) {
        if (lookupFieldStatistic.isPresent()) {
            if (lookupFieldStatistic.get() instanceof IntStatistics) {
                final IntStatistics st = (IntStatistics) lookupFieldStatistic.get();
                // The range builder is used only when max - min is below PERFECT_HASH_ARRAY_LIMIT.
                // For example, min 100 and max 1099 give a span of 999.
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    return this.encodeNull ? new RangeOneToNLookupSourceBuilders.IntEncodeNullRangeOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, (int) st.getMin(), (int) st.getMax())
                            : new RangeOneToNLookupSourceBuilders.IntRangeOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, (int) st.getMin(), (int) st.getMax());
                }
            } else if (lookupFieldStatistic.get() instanceof LongStatistics) {
                final LongStatistics st = (LongStatistics) lookupFieldStatistic.get();
                // the bounds must fit in an int before they are cast
                if (st.getMax() < Integer.MAX_VALUE && st.getMin() > Integer.MIN_VALUE && st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    // Both statistic types lead to the same int range builders. The key's data
                    // type decides the builder family, not the statistic type.
                    return this.encodeNull ? new RangeOneToNLookupSourceBuilders.IntEncodeNullRangeOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, (int) st.getMin(), (int) st.getMax())
                            : new RangeOneToNLookupSourceBuilders.IntRangeOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, (int) st.getMin(), (int) st.getMax());
                }
            }
        }
        // This is reached with no statistics, with a statistic of another type, or with a range
        // that is too wide.
        if (this.encodeNull) {
            return new HashOneToNLookupSourceBuilders.IntEncodeNullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
        }
        return new HashOneToNLookupSourceBuilders.IntHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
    }

    /**
     * Visit long abstract look up source builder.
     *
     * @param dataType the data type
     * @param context  the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitLong(LongDataType dataType, Void context) {
        if (lookupFieldStatistic.isPresent()) {
            if (lookupFieldStatistic.get() instanceof LongStatistics) {
                final LongStatistics st = (LongStatistics) lookupFieldStatistic.get();
                // Same span rule as for int keys, applied to long bounds.
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    return this.encodeNull ? new RangeOneToNLookupSourceBuilders.LongEncodeNullRangeOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, st.getMin(), st.getMax())
                            : new RangeOneToNLookupSourceBuilders.LongRangeOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, st.getMin(), st.getMax());
                }
            } else if (lookupFieldStatistic.get() instanceof IntStatistics) {
                // Int bounds widen to long without loss, so only the span needs checking.
                final IntStatistics st = (IntStatistics) lookupFieldStatistic.get();
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    return this.encodeNull ? new RangeOneToNLookupSourceBuilders.LongEncodeNullRangeOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, st.getMin(), st.getMax())
                            : new RangeOneToNLookupSourceBuilders.LongRangeOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, st.getMin(), st.getMax());
                }
            }
        }
        if (this.encodeNull) {
            return new HashOneToNLookupSourceBuilders.LongEncodeNullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
        }
        return new HashOneToNLookupSourceBuilders.LongHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
    }

    /**
     * Visit double abstract look up source builder.
     *
     * @param dataType the data type
     * @param context  the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitDouble(DoubleDataType dataType, Void context) {
        // Double keys never get a range builder; they always use hashing.
        if (this.encodeNull) {
            return new HashOneToNLookupSourceBuilders.DoubleEncodeNullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
        }
        return new HashOneToNLookupSourceBuilders.DoubleHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
    }

    /**
     * Visit string abstract look up source builder.
     *
     * @param dataType the data type
     * @param context  the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitString(StringDataType dataType, Void context) {
        if (this.encodeNull) {
            return new HashOneToNLookupSourceBuilders.SliceEncodeNullHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
        }
        return new HashOneToNLookupSourceBuilders.SliceHashOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel);
    }

    /**
     * Visit time abstract look up source builder.
     *
     * @param dataType the data type
     * @param context  the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitTime(TimeDataType dataType, Void context) {
        // Time, timestamp and date keys are treated as longs. They get the same range-or-hash
        // choice, driven by the same statistics.
        return visitLong(DataTypes.LONG, context);
    }

    /**
     * Visit timestamp abstract look up source builder.
     *
     * @param dataType the data type
     * @param context  the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitTimestamp(TimestampDataType dataType, Void context) {
        return visitLong(DataTypes.LONG, context);
    }

    /**
     * Visit date abstract look up source builder.
     *
     * @param dataType the data type
     * @param context  the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitDate(DateDataType dataType, Void context) {
        return visitLong(DataTypes.LONG, context);
    }

    /**
     * Visit nullable abstract look up source builder.
     *
     * @param dataType the data type
     * @param context  the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitNullable(NullableDataType dataType, Void context) {
        // Nullability is handled through encodeNull, not through the type, so the inner type alone
        // picks the builder.
        return process(dataType.getInnerDataType(), context);
    }

    /**
     * Visit rle abstract look up source builder.
     *
     * @param rleDataLayoutType the rle data layout type
     * @param context           the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitRLE(RLEDataLayoutType rleDataLayoutType, FieldType context) {
        // There is no builder for run-length-encoded keys; building fails at once.
        throw new UnsupportedOperationException();
    }

    /**
     * Visit dic abstract look up source builder.
     *
     * @param dictionaryDataLayoutType the dictionary data layout type
     * @param context                  the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, FieldType context) {
        Field field = lookupSourceFields[lookupSourceJoinKeyChannel];
        // A dictionary key must carry a handle that reports its size. Both checks throw an
        // argument error otherwise.
        Preconditions.checkArgument(field.getDictionaryHandle().isPresent());
        Optional<Integer> optionalSize = field.getDictionaryHandle().get().getDictionarySize();
        Preconditions.checkArgument(optionalSize.isPresent());
        int dictCapacity = optionalSize.get();
        // Small dictionaries get an array indexed directly by dictionary index. Larger ones fall
        // back to the builder for the key's data type.
        if (dictCapacity < Constants.PERFECT_HASH_ARRAY_LIMIT) {
            if (this.encodeNull) {
                return new LowCardOneToNLookupSourceBuilder.EncodeNullOneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, dictCapacity);
            }
            return new LowCardOneToNLookupSourceBuilder.OneToNLookupSourceBuilder(lookupSource, lookupSourceFields, lookupSourceJoinKeyChannel, dictCapacity);
        }
        // The visitor context is null, which matches the Void context of the data-type visits.
        return context.getDataType().accept(this, null);
    }

    /**
     * Visit none abstract look up source builder.
     *
     * @param noneDataLayoutType the none data layout type
     * @param context            the context
     * @return the abstract look up source builder
     */
    @Override
    public AbstractOneToNLookupSourceBuilder visitNONE(NoneDataLayoutType noneDataLayoutType, FieldType context) {
        // With no special layout, the builder is chosen by data type alone.
        return context.getDataType().accept(this, null);
    }
}

/*
 * Chooses the filter builder for the lookup side of a one-to-N join by visiting the join key's
 * data layout and data type. A dictionary layout with a small enough dictionary gets a low-card
 * index-range builder. Other layouts fall through to the data type: int and long keys get
 * value-range builders when column statistics show a narrow span and hash-based builders
 * otherwise, while double and string keys always get hash builders. Time, timestamp and date are
 * handled as long, and nullable and errable types are unwrapped first. The encodeNull flag picks
 * the builder variant that also tracks null keys.
 */
package com.lorbenex.polars.block.operator.join.one2n.filter;

import com.lorbenex.polars.gen.join.one2n.filter.HashOneToNProbeFilterBuilders;
import com.lorbenex.polars.gen.join.one2n.filter.RangeOneToNProbeFilterBuilders;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.statistics.ColumnStatistics;
import com.lorbenex.polars.spi.data.column.statistics.IntStatistics;
import com.lorbenex.polars.spi.data.column.statistics.LongStatistics;
import com.lorbenex.polars.spi.data.type.DataType;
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

public class OneToNProbeFilterBuilderVisitor extends AbstractOneToNProbeFilterBuilderVisitor {
    /**
     * 在join算子中，作为查找表输入
     */
    protected final BlockIterator<Context> lookupSource;
    protected final Field[] lookupSourceFields;
    /**
     * Index of the join key within lookupSourceFields and within each lookup block; it is passed
     * to every builder as its join channel, and visitDIC reads it to find the dictionary.
     */
    protected final int lookupSourceJoinKeyChannel;
    /**
     * Optional statistics of the lookup key; when absent or of another class, int and long keys
     * fall back to hash builders.
     */
    protected final Optional<ColumnStatistics> lookupFieldStatistic;
    protected final boolean encodeNull;

    public OneToNProbeFilterBuilderVisitor(BlockIterator<Context> lookupSource,
                                           Field[] lookupSourceFields,
                                           int lookupSourceJoinKeyChannel,
                                           Optional<ColumnStatistics> lookupFieldStatistic,
                                           boolean[] encodeNull) {
        // lookupSource is only handed on to the builders; this visitor never reads from it.
        this.lookupSource = lookupSource;
        this.lookupSourceFields = lookupSourceFields;
        this.lookupSourceJoinKeyChannel = lookupSourceJoinKeyChannel;
        this.lookupFieldStatistic = lookupFieldStatistic;
        // The flag arrives as a one-element array; only its value at construction is kept, so
        // later writes to the array do not affect this visitor.
        Preconditions.checkArgument(encodeNull.length == 1);
        this.encodeNull = encodeNull[0];
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitInt(IntDataType dataType, Void context) {
        if (lookupFieldStatistic.isPresent()) {
            if (lookupFieldStatistic.get() instanceof IntStatistics) {
                IntStatistics st = (IntStatistics) lookupFieldStatistic.get();
                // A span below PERFECT_HASH_ARRAY_LIMIT picks a range builder; for example, min
                // 100 and max 600 give a span of 500, which is compared against that limit.
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    return encodeNull ? new RangeOneToNProbeFilterBuilders.IntEncodeNullRangeOneToNProbeFilterBuilder(
                            lookupSource,
                            lookupSourceFields,
                            lookupSourceJoinKeyChannel
                    ) : new RangeOneToNProbeFilterBuilders.IntRangeOneToNProbeFilterBuilder(
                            lookupSource,
                            lookupSourceFields,
                            lookupSourceJoinKeyChannel
                    );
                }
            } else if (lookupFieldStatistic.get() instanceof LongStatistics) {
                LongStatistics st = (LongStatistics) lookupFieldStatistic.get();
                // Long statistics qualify only when both bounds lie strictly inside the int range
                // and the span is below the limit; a max equal to Integer.MAX_VALUE or a min equal
                // to Integer.MIN_VALUE falls through to the hash builders.
                if (st.getMax() < Integer.MAX_VALUE && st.getMin() > Integer.MIN_VALUE && (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT)) {
                    return encodeNull ? new RangeOneToNProbeFilterBuilders.IntEncodeNullRangeOneToNProbeFilterBuilder(
                            lookupSource,
                            lookupSourceFields,
                            lookupSourceJoinKeyChannel
                    ) : new RangeOneToNProbeFilterBuilders.IntRangeOneToNProbeFilterBuilder(
                            lookupSource,
                            lookupSourceFields,
                            lookupSourceJoinKeyChannel
                    );
                }
            }
        }
        // Reached when statistics are missing, of another class, or too wide.
        if (encodeNull) {
            return new HashOneToNProbeFilterBuilders.IntEncodeNullHashOneToNProbeFilterBuilder(
                    lookupSource,
                    lookupSourceFields,
                    lookupSourceJoinKeyChannel
            );
        } else {
            return new HashOneToNProbeFilterBuilders.IntHashOneToNProbeFilterBuilder(
                    lookupSource,
                    lookupSourceFields,
                    lookupSourceJoinKeyChannel);
        }
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitLong(LongDataType dataType, Void context) {
        if (lookupFieldStatistic.isPresent()) {
            if (lookupFieldStatistic.get() instanceof LongStatistics) {
                LongStatistics st = (LongStatistics) lookupFieldStatistic.get();
                // Same span test as for int keys, but a long range builder is used and no int
                // bounds check applies.
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    return encodeNull ? new RangeOneToNProbeFilterBuilders.LongEncodeNullRangeOneToNProbeFilterBuilder(
                            lookupSource,
                            lookupSourceFields,
                            lookupSourceJoinKeyChannel
                    ) : new RangeOneToNProbeFilterBuilders.LongRangeOneToNProbeFilterBuilder(
                            lookupSource,
                            lookupSourceFields,
                            lookupSourceJoinKeyChannel
                    );
                }
            } else if (lookupFieldStatistic.get() instanceof IntStatistics) {
                // Int statistics are accepted for a long key as well, with the same span test.
                IntStatistics st = (IntStatistics) lookupFieldStatistic.get();
                if (st.getMax() - st.getMin() < Constants.PERFECT_HASH_ARRAY_LIMIT) {
                    return encodeNull ? new RangeOneToNProbeFilterBuilders.LongEncodeNullRangeOneToNProbeFilterBuilder(
                            lookupSource,
                            lookupSourceFields,
                            lookupSourceJoinKeyChannel
                    ) : new RangeOneToNProbeFilterBuilders.LongRangeOneToNProbeFilterBuilder(
                            lookupSource,
                            lookupSourceFields,
                            lookupSourceJoinKeyChannel
                    );
                }
            }
        }
        if (encodeNull) {
            return new HashOneToNProbeFilterBuilders.LongEncodeNullHashOneToNProbeFilterBuilder(
                    lookupSource,
                    lookupSourceFields,
                    lookupSourceJoinKeyChannel
            );
        } else {
            return new HashOneToNProbeFilterBuilders.LongHashOneToNProbeFilterBuilder(
                    lookupSource,
                    lookupSourceFields,
                    lookupSourceJoinKeyChannel
            );
        }
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitDouble(DoubleDataType dataType, Void context) {
        // Double keys ignore the statistics and always get a hash builder.
        if (encodeNull) {
            return new HashOneToNProbeFilterBuilders.DoubleEncodeNullHashOneToNProbeFilterBuilder(
                    lookupSource,
                    lookupSourceFields,
                    lookupSourceJoinKeyChannel
            );
        } else {
            return new HashOneToNProbeFilterBuilders.DoubleHashOneToNProbeFilterBuilder(
                    lookupSource,
                    lookupSourceFields,
                    lookupSourceJoinKeyChannel
            );
        }
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitString(StringDataType dataType, Void context) {
        // String keys always get a slice hash builder, whatever the statistics.
        if (encodeNull) {
            return new HashOneToNProbeFilterBuilders.SliceEncodeNullHashOneToNProbeFilterBuilder(
                    lookupSource,
                    lookupSourceFields,
                    lookupSourceJoinKeyChannel
            );
        } else {
            return new HashOneToNProbeFilterBuilders.SliceHashOneToNProbeFilterBuilder(
                    lookupSource,
                    lookupSourceFields,
                    lookupSourceJoinKeyChannel
            );
        }
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitTime(TimeDataType dataType, Void context) {
        // Time values are handled as long keys, so the long statistics and span rules apply to
        // them too.
        return visitLong(DataTypes.LONG, context);
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitTimestamp(TimestampDataType dataType, Void context) {
        // Timestamp keys take the same long path as time keys.
        return visitLong(DataTypes.LONG, context);
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitDate(DateDataType dataType, Void context) {
        // Date keys also take the long path, so a date key with narrow statistics gets a long
        // range builder.
        return visitLong(DataTypes.LONG, context);
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitNullable(NullableDataType dataType, Void context) {
        // Unwraps the nullable wrapper and dispatches again on the inner type through process, so
        // a nullable int key is treated like an int key.
        return process(dataType.getInnerDataType(), context);
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitRLE(RLEDataLayoutType rleDataLayoutType, FieldType context) {
        // RLE layouts have no filter builder; visiting one throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, FieldType context) {
        // 字典容量在PERFECT_HASH_ARRAY_LIMIT内的,使用LowCard字典下标范围过滤
        // 否则按字段的数据类型选择过滤构建器
        Field field = lookupSourceFields[lookupSourceJoinKeyChannel];
        // The dictionary comes from the join key field in lookupSourceFields rather than from the
        // visited FieldType, and that field must carry a dictionary handle or the check throws.
        Preconditions.checkArgument(field.getDictionaryHandle().isPresent());
        // Assumes the dictionary size is present and boxed as an Integer; otherwise get or the
        // implicit cast throws.
        int dictCapacity = field.getDictionaryHandle().get().getDictionarySize().get();
        // Example: a dictionary of 1000 entries, when below PERFECT_HASH_ARRAY_LIMIT, gets a
        // low-card builder whose range starts as 0..1000; a larger dictionary is handled by its
        // data type instead.
        if (dictCapacity < Constants.PERFECT_HASH_ARRAY_LIMIT) {
            if (encodeNull) {
                return new LowCardOneToNProbeFilterBuilder.EncodeNullOneToNProbeFilterBuilder(
                        lookupSource,
                        lookupSourceFields,
                        lookupSourceJoinKeyChannel,
                        dictCapacity
                );
            } else {
                return new LowCardOneToNProbeFilterBuilder.OneToNProbeFilterBuilder(
                        lookupSource,
                        lookupSourceFields,
                        lookupSourceJoinKeyChannel,
                        dictCapacity
                );
            }
        } else {
            // Passes null as the visit context, which the data-type visit methods here do not
            // read.
            return context.getDataType().accept(this, null);
        }
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitNONE(NoneDataLayoutType noneDataLayoutType, FieldType context) {
        // For a plain layout, the field's data type alone chooses the builder.
        return context.getDataType().accept(this, null);
    }

    @Override
    public AbstractOneToNProbeFilterBuilder visitErrable(SupportErrorDataType errorDataType, Void context) {
        // Errable types are unwrapped, and the inner type decides the builder.
        DataType innerDataType = errorDataType.getInnerDataType();
        return innerDataType.accept(this, context);
    }

}

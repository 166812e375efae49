/*
 * Assigns an int group id to each input row from the values of a fixed set of key columns. The
 * constructor picks one grouper implementation from the key types. process then selects the key
 * columns by channel, checks their data types, and returns the ids as an INT column. The grouper
 * keeps its state across process calls until clear releases its memory, and close releases it
 * through the closer.
 */
package com.lorbenex.polars.block.operator.project;

import com.lorbenex.polars.block.operator.aggregation.grouper.CommonIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.IDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.IntIntIDGrouper;
import com.lorbenex.polars.block.operator.aggregation.grouper.LowCardIDGrouper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;
import com.lorbenex.polars.tools.array.ArrayUtils;
import com.lorbenex.polars.utils.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public class GroupIdGenerator implements KnownSize, Closeable {

    private final FieldType[] fieldTypes;
    private final int[] channels;
    private final IDGrouper idGrouper;
    private final int groupLimit;
    protected Closer closer = Closer.create();

    public GroupIdGenerator(Field[] groupKeys,
                            int[] channels,
                          int groupLimit,
                          int mapThreshold) {
        Objects.requireNonNull(groupKeys, "fields is null");
        this.fieldTypes = Arrays.stream(groupKeys).map(Field::getFieldType).toArray(FieldType[]::new);
        this.channels = Objects.requireNonNull(channels, "channels is null");
        // A negative limit means no limit: -1 becomes Integer.MAX_VALUE before any grouper sees
        // it.
        this.groupLimit = groupLimit < 0 ? Integer.MAX_VALUE : groupLimit;
        Preconditions.checkState(fieldTypes.length == channels.length);
        // Every key is marked as needing deserialization; none is exempted here.
        boolean[] needDeserialize = new boolean[fieldTypes.length];
        Arrays.fill(needDeserialize, true);
        IDGrouper grouper = null;
        // Low-card grouping is considered only when every key is low-card, and each key must then
        // carry a dictionary handle with a known size, or Optional.get throws.
        if (Arrays.stream(fieldTypes).allMatch(FieldTypes::isLowCard)) {
            int[] dicSizes = Arrays.stream(groupKeys)
                    .map(Field::getDictionaryHandle)
                    .map(Optional::get)
                    .map(DictionaryHandle::getDictionarySize)
                    .map(Optional::get)
                    .mapToInt(Integer::intValue)
                    .toArray();
            if (LowCardIDGrouper.support(dicSizes)) {
                grouper = new LowCardIDGrouper(dicSizes, needDeserialize, this.groupLimit)
                        .withMapThreshold(mapThreshold);
            }
        }
        // This check runs after the low-card one, so when both apply the IntInt grouper replaces
        // the low-card grouper.
        if (IntIntIDGrouper.match(fieldTypes)) {
            grouper = new IntIntIDGrouper(this.groupLimit, fieldTypes);
        }
        // CommonIDGrouper is the fallback when neither specialised grouper was chosen.
        if (grouper == null) {
            grouper = new CommonIDGrouper(fieldTypes, needDeserialize, this.groupLimit)
                    .withMapThreshold(mapThreshold);
        }
        this.idGrouper = grouper;
        closer.register(idGrouper);
    }

    public int[] getInputChannels() {
        return channels;
    }

    public DataType getType() {
        return DataTypes.INT;
    }

    public DataColumn process(final DataColumn[] dataColumns, final int rowSize) {
        // Only the columns at the configured channels are used, in channel order, so the column at
        // channels[i] must match fieldTypes[i].
        DataColumn[] input = ArrayUtils.pick(dataColumns, channels);
        Utils.checkTypesCompatible(input, Arrays.stream(fieldTypes).map(FieldType::getDataType).toArray(DataType[]::new));
        int[] ids = new int[rowSize];
        // The grouper writes into ids, which is sized to rowSize and wrapped as the INT result.
        idGrouper.addColumns(ids, input, rowSize);
        return new IntArrayDataColumn(ids, rowSize, DataTypes.INT);
    }

    public void clear() {
        idGrouper.releaseMemory();
    }

    @Override
    public long getRetainedSize() {
        return idGrouper.getRetainedSize();
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
}

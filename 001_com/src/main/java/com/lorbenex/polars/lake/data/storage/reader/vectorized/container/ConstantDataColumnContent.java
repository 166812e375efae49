/*
 * Builds a column in which every row has the same value. setDataType strips at most one wrapping
 * layer, setValue stores the value and measures its size, and toDataColumn puts that value into a
 * one-element inner column that ConstantDataColumn stretches to getValueCount rows. setDataType
 * must run before toDataColumn, which throws on a null type. The value's runtime class must suit
 * the type index: Integer for 5 and 6, Long for 7 and 8, UTF8String for 9. Otherwise the cast
 * fails with ClassCastException.
 */
package com.lorbenex.polars.lake.data.storage.reader.vectorized.container;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumn;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import org.openjdk.jol.info.ClassLayout;

@Deprecated
public class ConstantDataColumnContent extends DefaultDataColumnContent {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(ConstantDataColumnContent.class).instanceSize();
    /**
     * The single shared value; a null here throws NullPointerException when toDataColumn unboxes
     * it for the int and long cases.
     */
    private Object value;
    /**
     * The type exactly as passed to setDataType; dataType holds the unwrapped form that
     * toDataColumn switches on.
     */
    protected DataType orginDataType;
    /**
     * Measured once in setValue so getRetainedSize does not walk the value again.
     */
    private long valueSize;

    private long originDataTypeSize;

    public ConstantDataColumnContent() {
        this.valueSize = 0;
        originDataTypeSize = 0;
    }

    public void setValue(Object value) {
        this.value = value;
        valueSize = RamUsageEstimator.sizeOf(this.value);
    }

    @Override
    public DataColumn toDataColumn() {
        Preconditions.checkNotNull(this.dataType, "Data type must not null");
        DataColumn innerDataColumn = null;
        switch (this.dataType.getTypeIndex()) {
            case 5:
            case 6:
                // One slot is enough because ConstantDataColumn repeats it; the inner column's
                // count is fixed at 1.
                int[] ints = new int[1];
                ints[0] = (int) this.value;
                innerDataColumn = new IntArrayDataColumn(ints, 1, dataType);
                break;
            case 7:
            case 8:
                long[] longs = new long[1];
                longs[0] = (long) this.value;
                innerDataColumn = new LongArrayDataColumn(longs, 1, dataType);
                break;
            case 9:
                // The builder is always typed DataTypes.STRING with capacity 1, whatever dataType
                // says.
                VarLengthDataColumnBuilder varLengthDataColumnBuilder = new VarLengthDataColumnBuilder(DataTypes.STRING, 1);
                varLengthDataColumnBuilder.writeUTF8String((UTF8String) this.value);
                innerDataColumn = varLengthDataColumnBuilder.build();
                break;
            default:
                throw new UnsupportedOperationException("Polars does not support other types of constants: " + dataType.getName());
        }
        // The row count comes from setValueCount, not from the inner column.
        return new ConstantDataColumn(innerDataColumn, getValueCount());
    }

    @Override
    public boolean isConstant() {
        return true;
    }

    //constantDataColumn 设置datatype时，datatype要修改，因为所有的datatype都设置了可空，但是constant不能有null值
    @Override
    public void setDataType(DataType dataType) {
        this.orginDataType = dataType;
        this.originDataTypeSize = RamUsageEstimator.sizeOf(dataType);
        // Only index 21 with an inner type is unwrapped, and only one level deep; any other type
        // that carries an inner type is rejected.
        if (dataType.hasInnerDataType()) {
            if (dataType.getTypeIndex() != 21) {
                throw new UnsupportedOperationException("Constants of this type are not supported for now: " + dataType.getName());
            }
            this.dataType = dataType.getInnerDataType();
            dataTypeSize = RamUsageEstimator.sizeOf(this.dataType);
        } else {
            this.dataType = dataType;
            dataTypeSize = originDataTypeSize;
        }


    }

    @Override
    public long getRetainedSize() {
        // Adds the sizes of both the original and the unwrapped type, since each is kept in a
        // field.
        return INSTANCE_SIZE + dataTypeSize + originDataTypeSize + valueSize + simpleBitSet.size();
    }
}

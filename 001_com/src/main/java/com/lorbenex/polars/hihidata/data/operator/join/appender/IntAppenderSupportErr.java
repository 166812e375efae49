package com.lorbenex.polars.hihidata.data.operator.join.appender;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataType;

import java.util.Objects;

/**
 * Int-array appender used for int and float columns. shuffle fills one destination slot per call
 * and sends error and null rows to the base class's bit set.
 */
public class IntAppenderSupportErr extends AbstractBufferedColumnAppender {

    private int[] data;
    private final DataType realType;


    public IntAppenderSupportErr( DataType realType) {
        super(null);
        this.realType = Objects.requireNonNull(realType, "realType is null");
    }

    @Override
    protected void initExactSize(int positionCount) {
        // Sized to the exact output row count; slots of null or error rows keep the array default.
        data = new int[positionCount];
    }

    @Override
    public final void shuffle(DataColumn source, int sourcePosition, int destPosition) {
        // The error test comes first. An error row records its code and is also marked null, so it
        // never reaches the value copy. errorValue exists only on the errable path.
        if (source.isError(sourcePosition)) {
            this.errorValue[destPosition] = source.getErrorType(sourcePosition);
            nullBitSet.set(destPosition);
            return;
        }
        if (source.isNull(sourcePosition)) {
            nullBitSet.set(destPosition);
            return;
        }
        data[destPosition] = source.getInt(sourcePosition);
    }


    @Override
    protected DataColumnBuilder getInnerBuilder() {
        return new IntArrayDataColumnBuilder(realType, data);
    }
}

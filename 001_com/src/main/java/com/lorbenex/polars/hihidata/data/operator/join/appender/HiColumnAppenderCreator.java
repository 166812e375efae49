/*
 * Maps a join column's data type to the buffered appender that gathers its values. Errable and
 * nullable wrappers are stripped first, so the appender depends only on the base type. The errable
 * wrapper is restored by the appender's build, which inspects the source columns' type. Int-like
 * and long-like types each share one array appender, strings get a variable-length one, and arrays
 * use the parent's default.
 */
package com.lorbenex.polars.hihidata.data.operator.join.appender;

import com.lorbenex.polars.block.operator.join.appender.rand.AppenderCreator;
import com.lorbenex.polars.block.operator.join.appender.rand.BufferedColumnAppender;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

public class HiColumnAppenderCreator extends AppenderCreator.DefaultCreator implements HiDataTypeVisitor<BufferedColumnAppender, Void> {
    @Override
    public BufferedColumnAppender visitErrable(SupportErrorDataType dataType, Void context) {
        // The unwrapped type goes back through this visitor, so a nullable wrapper under it is
        // stripped too.
        return dataType.unwrap().accept(this, context);
    }

    @Override
    public BufferedColumnAppender visitInt(IntDataType intDataType, Void context) {
        return new IntAppenderSupportErr(intDataType);
    }

    @Override
    public BufferedColumnAppender visitLong(LongDataType longDataType, Void context) {
        return new LongAppenderSupportErr(longDataType);
    }

    @Override
    public BufferedColumnAppender visitFloat(FloatDataType floatDataType, Void context) {
        // Float shares the int appender, which reads values with getInt and keeps floatDataType as
        // the output column's type.
        return new IntAppenderSupportErr(floatDataType);
    }

    @Override
    public BufferedColumnAppender visitDouble(DoubleDataType doubleDataType, Void context) {
        // Double likewise shares the long appender and is read through getLong.
        return new LongAppenderSupportErr(doubleDataType);
    }

    @Override
    public BufferedColumnAppender visitString(StringDataType stringDataType, Void context) {
        // The variable-length appender is given no type argument.
        return new VarLengthAppenderSupportErr();
    }

    @Override
    public BufferedColumnAppender visitTime(TimeDataType timeDataType, Void context) {
        // Time, timestamp and date also use the long appender, each keeping its own type for the
        // output column.
        return new LongAppenderSupportErr(timeDataType);
    }

    @Override
    public BufferedColumnAppender visitTimestamp(TimestampDataType timestampDataType, Void context) {
        return new LongAppenderSupportErr(timestampDataType);
    }

    @Override
    public BufferedColumnAppender visitDate(DateDataType dateDataType, Void context) {
        return new LongAppenderSupportErr(dateDataType);
    }

    @Override
    public BufferedColumnAppender visitNullable(NullableDataType dataType, Void context) {
        // Nullability needs no wrapper here because the appender's bit set tracks nulls.
        return dataType.getInnerDataType().accept(this, context);
    }

    @Override
    public BufferedColumnAppender visitArray(ArrayDataType arrayDataType, Void context) {
        // Arrays get no error-aware appender and use the parent's default.
        return super.visitArray(arrayDataType, context);
    }
}

/*
 * Picks a BufferedColumnAppender for a field in two visitor steps. The field's data layout type is
 * visited first, and for an uncompressed layout the same creator object then visits the data type.
 * One static creator serves every call, and register swaps in another Creator. DefaultCreator maps
 * types onto a few shared appenders and throws for layouts and types it has none for.
 */
package com.lorbenex.polars.block.operator.join.appender.rand;

import com.lorbenex.polars.core.type.TypeFoundations;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.DataLayoutTypeVisitor;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.NoneDataLayoutType;
import com.lorbenex.polars.spi.field.RLEDataLayoutType;

public class AppenderCreator {

    /**
     * Passes the field as visitor context so the layout visits can read its type.
     */
    public static BufferedColumnAppender create(Field field) {
        return field.getFieldType().getDataLayoutType().accept(creator, field);
    }

    /**
     * Replaces the creator for every later create call in the program, since the field is static.
     */
    public static void register(Creator newCreator) {
        creator = newCreator;
    }

    private static Creator creator = new DefaultCreator();

    /**
     * The protected constructor means that outside this package a DefaultCreator is obtained by
     * subclassing, for example to change single visits and pass the subclass to register.
     */
    public static class DefaultCreator implements Creator {

        protected DefaultCreator() {
        }

        /**
         * Run-length layouts have no appender.
         */
        @Override
        public BufferedColumnAppender visitRLE(RLEDataLayoutType rleDataLayoutType, Field field) {
            throw new UnsupportedOperationException();
        }

        /**
         * Dictionary-encoded fields get LowCardAppender whatever their data type, and it receives
         * the whole field.
         */
        @Override
        public BufferedColumnAppender visitDIC(DictionaryDataLayoutType dictionaryDataLayoutType, Field field) {
            return new LowCardAppender(field);
        }

        /**
         * Only the uncompressed layout reaches the data-type visits; their Void context is null.
         */
        @Override
        public BufferedColumnAppender visitNONE(NoneDataLayoutType noneDataLayoutType, Field field) {
            return field.getFieldType().getDataType().accept(this, null);
        }

        /**
         * Bit and byte data types have no appender and throw.
         */
        @Override
        public BufferedColumnAppender visitBit(BitDataType dataType, Void v) {
            throw new UnsupportedOperationException();
        }

        @Override
        public BufferedColumnAppender visitByte(ByteDataType dataType, Void v) {
            throw new UnsupportedOperationException();
        }

        /**
         * Bool values use the byte appender, which keeps the bool type for its builders.
         */
        @Override
        public BufferedColumnAppender visitBool(BoolDataType dataType, Void v) {
            return new ByteAppender(dataType);
        }

        @Override
        public BufferedColumnAppender visitInt(IntDataType dataType, Void v) {
            return new IntAppender(dataType);
        }

        @Override
        public BufferedColumnAppender visitLong(LongDataType dataType, Void v) {
            return new LongAppender(dataType);
        }

        /**
         * Float shares IntAppender with int, passing its own data type along.
         */
        @Override
        public BufferedColumnAppender visitFloat(FloatDataType dataType, Void v) {
            return new IntAppender(dataType);
        }

        /**
         * Double shares LongAppender with long, as do time, timestamp and date below.
         */
        @Override
        public BufferedColumnAppender visitDouble(DoubleDataType dataType, Void v) {
            return new LongAppender(dataType);
        }

        /**
         * Strings use VarLengthAppender, which is given no type.
         */
        @Override
        public BufferedColumnAppender visitString(StringDataType dataType, Void v) {
            return new VarLengthAppender();
        }

        @Override
        public BufferedColumnAppender visitTime(TimeDataType dataType, Void v) {
            return new LongAppender(dataType);
        }

        @Override
        public BufferedColumnAppender visitTimestamp(TimestampDataType dataType, Void v) {
            return new LongAppender(dataType);
        }

        @Override
        public BufferedColumnAppender visitDate(DateDataType dataType, Void v) {
            return new LongAppender(dataType);
        }

        /**
         * Nullable has no appender of its own; the inner type decides which one is used.
         */
        @Override
        public BufferedColumnAppender visitNullable(NullableDataType dataType, Void v) {
            return dataType.getInnerDataType().accept(this, v);
        }

        /**
         * The element type goes to ArrayAppender, which uses it to create the column builder for
         * the arrays.
         */
        @Override
        public BufferedColumnAppender visitArray(ArrayDataType dataType, Void v) {
            return new ArrayAppender(dataType.getInnerDataType());
        }

        @Override
        public BufferedColumnAppender visitLineArray(LineArrayDataType lineArrayType, Void context) {
            return new LineArrayAppender(lineArrayType.getInnerDataType());
        }

        /**
         * User-defined types are handed to the foundation that TypeFoundations returns for the
         * type.
         */
        @Override
        public BufferedColumnAppender visitUserDefine(UserDefineType udfType, Void context) {
            return TypeFoundations.foundation(udfType).createBufferedAppender(udfType);
        }

    }

    /**
     * One object serves both visitor interfaces, which lets visitNONE pass itself on to the data
     * type.
     */
    public interface Creator extends DataLayoutTypeVisitor<BufferedColumnAppender, Field>,
            DataTypeVisitor<BufferedColumnAppender, Void> {
    }

}

/*
 * Picks a dictionary builder for a low-card field type. createWrite and createRead check that the
 * field is low-card, then run a type visitor on its inner data type. Nullable types are unwrapped
 * recursively, bit and bool throw UnsupportedOperationException, and time, timestamp and date
 * share the long builders. Write builders for int and string come from replaceable static
 * factories, so registering one changes every later createWrite call; read builders are always
 * fixed readable classes over the given dictionary.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DictionaryBuilders {

    /**
     * Global factory for string write builders, replaced by registerStringDictionaryBuilder and
     * seen by every caller.
     */
    public static StringDictionaryWritableBuilder stringDefaultBuilder = SliceDictionaryWritableBuilder::new;
    /**
     * Same for int write builders; builders for the other types are constructed directly.
     */
    public static intDictionaryWritableBuilder intWritableBuilder = IntDictionaryWritableBuilder::new;

    private static final Logger LOGGER = LoggerFactory.getLogger(DictionaryBuilders.class);

    /**
     * Takes effect for createWrite calls made afterwards; builders already created are untouched.
     */
    public static void registerStringDictionaryBuilder(StringDictionaryWritableBuilder builder) {
        stringDefaultBuilder = builder;
    }

    public static void registerIntDictionaryBuilder(intDictionaryWritableBuilder builder) {
        intWritableBuilder = builder;
    }

    public static DictionaryBuilder createWrite(FieldType fieldType, @Nullable DataColumn inherit) {
        // Fails with the field type in the message when it is not low-card, so the visitor below
        // only sees low-card fields.
        Preconditions.checkArgument(FieldTypes.isLowCard(fieldType), String.format("必须是字典类型 %s", fieldType));
        DataType innerDataType = fieldType.getDataType();

        return innerDataType.accept(new DataTypeVisitor<DictionaryBuilder, Void>() {
            @Override
            public DictionaryBuilder visitBit(BitDataType bitType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public DictionaryBuilder visitByte(ByteDataType byteType, Void context) {

                // inherit may be null, which starts an empty dictionary.
                return new ByteDictionaryWritableBuilder(inherit);
            }

            @Override
            public DictionaryBuilder visitBool(BoolDataType boolType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public DictionaryBuilder visitInt(IntDataType intType, Void context) {
                // Delegates to the registered factory, by default the int writable builder's
                // constructor.
                return intWritableBuilder.create(inherit);
            }

            @Override
            public DictionaryBuilder visitLong(LongDataType longType, Void context) {
                return new LongDictionaryWritableBuilder(inherit);
            }

            @Override
            public DictionaryBuilder visitFloat(FloatDataType floatType, Void context) {
                return new FloatDictionaryWritableBuilder(inherit);
            }

            @Override
            public DictionaryBuilder visitDouble(DoubleDataType doubleType, Void context) {
                return new DoubleDictionaryWritableBuilder(inherit);
            }

            @Override
            public DictionaryBuilder visitString(StringDataType stringType, Void context) {
                // Uses the registered string factory, by default the slice-based writable builder.
                return stringDefaultBuilder.create(inherit);
            }


            @Override
            public DictionaryBuilder visitTime(TimeDataType timeType, Void context) {
                // Time values are handled by the long builder, and timestamp and date below do the
                // same.
                return new LongDictionaryWritableBuilder(inherit);
            }

            @Override
            public DictionaryBuilder visitTimestamp(TimestampDataType timestampType, Void context) {
                return new LongDictionaryWritableBuilder(inherit);
            }

            @Override
            public DictionaryBuilder visitDate(DateDataType dateType, Void context) {
                return new LongDictionaryWritableBuilder(inherit);
            }


            @Override
            public DictionaryBuilder visitNullable(NullableDataType nullableType, Void context) {
                // Unwraps nullable(x) to x and reuses this visitor, so nullable(nullable(x))
                // unwraps twice.
                return nullableType.getInnerDataType().accept(this, context);
            }
        });
    }

    /**
     * Factory shaped like a constructor that takes the inherited column, e.g.
     * IntDictionaryWritableBuilder::new; inherit may be null.
     */
    public interface intDictionaryWritableBuilder {
        DictionaryBuilder create(DataColumn inherit);
    }

    /**
     * Same shape, for string builders.
     */
    public interface StringDictionaryWritableBuilder {
        DictionaryBuilder create(DataColumn inherit);
    }

    /**
     * Starts a fresh dictionary with nothing inherited.
     */
    public static DictionaryBuilder createWrite(FieldType fieldType) {
        return createWrite(fieldType, null);
    }


    /**
     * Unlike createWrite, no factory is consulted: each type maps to a fixed readable builder over
     * the given dictionary.
     */
    public static DictionaryBuilder createRead(FieldType fieldType, DataColumn dictionary) {
        Preconditions.checkArgument(FieldTypes.isLowCard(fieldType), String.format("Data type:[%s] can't create low card", fieldType));
        DataType innerDataType = fieldType.getDataType();

        return innerDataType.accept(new DataTypeVisitor<DictionaryBuilder, Void>() {
            @Override
            public DictionaryBuilder visitBit(BitDataType bitType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public DictionaryBuilder visitByte(ByteDataType byteType, Void context) {
                return new ByteDictionaryReadableBuilder(dictionary);
            }

            @Override
            public DictionaryBuilder visitBool(BoolDataType boolType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public DictionaryBuilder visitInt(IntDataType intType, Void context) {
                // Any registered int factory is ignored here, and so is the string one below.
                return new IntDictionaryReadableBuilder(dictionary);
            }

            @Override
            public DictionaryBuilder visitLong(LongDataType longType, Void context) {
                return new LongDictionaryReadableBuilder(dictionary);
            }

            @Override
            public DictionaryBuilder visitFloat(FloatDataType floatType, Void context) {
                return new FloatDictionaryReadableBuilder(dictionary);
            }

            @Override
            public DictionaryBuilder visitDouble(DoubleDataType doubleType, Void context) {
                return new DoubleDictionaryReadableBuilder(dictionary);
            }

            @Override
            public DictionaryBuilder visitString(StringDataType stringType, Void context) {
                return new SliceDictionaryReadableBuilder(dictionary);
            }

            @Override
            public DictionaryBuilder visitTime(TimeDataType timeType, Void context) {
                return new LongDictionaryReadableBuilder(dictionary);
            }

            @Override
            public DictionaryBuilder visitTimestamp(TimestampDataType timestampType, Void context) {
                return new LongDictionaryReadableBuilder(dictionary);
            }

            @Override
            public DictionaryBuilder visitDate(DateDataType dateType, Void context) {
                return new LongDictionaryReadableBuilder(dictionary);
            }

            @Override
            public DictionaryBuilder visitNullable(NullableDataType nullableType, Void context) {
                return nullableType.getInnerDataType().accept(this, context);
            }
        });
    }

}

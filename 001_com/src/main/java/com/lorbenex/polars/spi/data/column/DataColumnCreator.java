/*
 * Maps column types to builders that accumulate column values. Callers ask for a DataColumnBuilder
 * by DataType, FieldType or Field, and the static methods resolve a DataColumnCreator through
 * DataColumnCreatorFactory, then call its create(expectSize). The nested Visitor is the default
 * mapping from each DataType to a creator. Each creator defers building until create is called, so
 * one creator can produce many independent builders. FieldType lookups come back to
 * create(FieldType, int), which reduces only types with no layout and no index, while Field
 * lookups first prefer a creator from the field's dictionary handle.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.column.jsy.LineArrayBuilder;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Optional;

public abstract class DataColumnCreator {
    /**
     * Capacity hint used by every overload without an explicit size; it is public and not final,
     * so assigning it changes the default for all later calls in the JVM.
     */
    public static int DEFAULT_EXPECT_SIZE = 1024;

    /**
     * Builds a fresh builder sized for about expectSize rows; the creators in Visitor pass the
     * hint to the builder constructor, except the Null creator, which ignores it.
     */
    public abstract DataColumnBuilder create(int expectSize);

    public DataColumnBuilder create() {
        return create(DEFAULT_EXPECT_SIZE);
    }

    public static DataColumnBuilder create(DataType dataType) {
        return create(dataType, DEFAULT_EXPECT_SIZE);
    }

    public static DataColumnBuilder create(FieldType fieldType) {
        return create(fieldType, DEFAULT_EXPECT_SIZE);
    }

    /**
     * Goes through the factory instead of Visitor directly, so a visitor installed with
     * DataColumnCreatorFactory.register decides which builder is made.
     */
    public static DataColumnBuilder create(DataType dataType, int expectSize) {
        DataColumnCreator dataColumnCreator = DataColumnCreatorFactory
                .getInstance(dataType);
        return dataColumnCreator.create(expectSize);
    }

    public static DataColumnBuilder create(FieldType fieldType, int expectSize) {
        // Only a FieldType with no layout and no index reduces to its DataType: a plain string
        // type returns create(stringType, expectSize), a low-card layout throws and points to the
        // Field overloads, and any other layout or any index falls through to the exception below.
        if (!fieldType.getDataLayoutType().isNone()) {
            // 判断字典
            if (FieldTypes.isLowCard(fieldType)) {
                throw new UnsupportedOperationException("Please use DataColumnCreator#create(Field field) to create LowCard type DataColumnBuilder");
            }
        } else {
            if (fieldType.getDataIndexType().isNone()) {
                return create(fieldType.getDataType(), expectSize);
            }

        }
        // Reached for a non-none layout that is not low-card, and for a none layout combined with
        // a non-none index.
        throw new UnsupportedOperationException("Not supported "
                + fieldType.getDataLayoutType().getLayoutName() + "_"
                + fieldType.getDataIndexType().getDataIndexName() + "_"
                + fieldType
                + " to create DataColumnBuilder");

    }

    @Deprecated
    public static DataColumnBuilder create(Field f, int expectSize) {
        // A field with a dictionary handle uses the handle's creator; otherwise it uses the
        // factory's FieldType function, which by default defers to create(FieldType, int) and so
        // throws only when create is called. Optional.of inside flatMap makes a null creator from
        // the handle throw NullPointerException instead of falling back.
        DataColumnCreator dataColumnCreator =
                f.getDictionaryHandle().flatMap(dictionaryHandle ->
                        Optional.of(dictionaryHandle.getDataColumnCreator()))
                .orElseGet(() -> DataColumnCreatorFactory.getInstance(f.getFieldType()));
        return dataColumnCreator.create(expectSize);
    }

    @Deprecated
    public static DataColumnBuilder create(Field f) {
        return create(f, DEFAULT_EXPECT_SIZE);
    }

    public static DataColumnBuilder createFast(Field f, int expectSize) {
        // Same resolution as create(Field, int), except the dictionary handle is asked for its
        // fast creator for this field's FieldType.
        DataColumnCreator dataColumnCreator =
                f.getDictionaryHandle().flatMap(dictionaryHandle ->
                        Optional.of(dictionaryHandle.getDataColumnFastCreator(f.getFieldType())))
                        .orElseGet(() -> DataColumnCreatorFactory.getInstance(f.getFieldType()));
        return dataColumnCreator.create(expectSize);
    }

    public static DataColumnBuilder createFast(Field f) {
        return createFast(f, DEFAULT_EXPECT_SIZE);
    }


    /**
     * Default DataType-to-creator mapping; no method here reads the Void context, and each call
     * returns a new creator object.
     */
    public static class Visitor implements DataTypeVisitor<DataColumnCreator, Void> {

        @Override
        public DataColumnCreator visitBit(BitDataType bitType, Void context) {
            // Bit columns have no builder here, so resolving a creator for BitDataType fails at
            // lookup time rather than when create is called.
            throw new UnsupportedOperationException();
        }

        @Override
        public DataColumnCreator visitByte(ByteDataType byteType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new ByteArrayDataColumnBuilder(byteType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitBool(BoolDataType boolType, Void context) {
            // Bool shares the byte-array builder with Byte, differing only in the DataType handed
            // to it.
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new ByteArrayDataColumnBuilder(boolType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitInt(IntDataType intType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new IntArrayDataColumnBuilder(intType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitLong(LongDataType longType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new LongArrayDataColumnBuilder(longType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitFloat(FloatDataType floatType, Void context) {
            // Float reuses the int-array builder, and Double, Time, Timestamp and Date reuse the
            // long-array builder, each given its own DataType.
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new IntArrayDataColumnBuilder(floatType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitDouble(DoubleDataType doubleType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new LongArrayDataColumnBuilder(doubleType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitString(StringDataType stringType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new VarLengthDataColumnBuilder(stringType, expectSize);
                }
            };

        }

        @Override
        public DataColumnCreator visitTime(TimeDataType timeType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new LongArrayDataColumnBuilder(timeType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitTimestamp(TimestampDataType timestampType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new LongArrayDataColumnBuilder(timestampType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitDate(DateDataType dateType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new LongArrayDataColumnBuilder(dateType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitNullable(NullableDataType nullableType, Void context) {
            // A Nullable wrapping Null is rejected before any lookup; otherwise the inner creator
            // is resolved once, when this visit runs, through the factory, so a registered visitor
            // also governs the inner type.
            DataType innerDataType = nullableType.getInnerDataType();
            if (DataTypes.isNull(innerDataType)) {
                throw new UnsupportedOperationException("不支持 Nullable(Null) 创建DataColumn");
            }
            DataColumnCreator innerCreator = DataColumnCreatorFactory.getInstance(innerDataType);
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    // Each call wraps a new inner builder sized by the same hint, so builders from
                    // this creator never share inner state.
                    return new NullableDataColumnBuilder(innerCreator.create(expectSize));
                }
            };
        }

        @Override
        public DataColumnCreator visitNull(NullDataType nullDataType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    // Null columns carry no values to size, so expectSize is not passed on.
                    return new NullDataColumnBuilder();
                }
            };
        }

        @Override
        public DataColumnCreator visitArray(ArrayDataType arrayType, Void context) {
            // The element creator is captured once; each create passes expectSize both to the
            // element builder and to the array builder, e.g. 1024 for each by default.
            DataColumnCreator innerCreator = DataColumnCreatorFactory.getInstance(arrayType.getInnerDataType());
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new ArrayDataColumnBuilder(innerCreator.create(expectSize), expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitLineArray(LineArrayDataType lineArrayType, Void context) {
            return new DataColumnCreator() {
                @Override
                public DataColumnBuilder create(int expectSize) {
                    return new LineArrayBuilder(lineArrayType, expectSize);
                }
            };
        }

        @Override
        public DataColumnCreator visitUserDefine(UserDefineType udfType, Void context) {
            // User-defined types supply their own creator, so this mapping adds no wrapping or
            // checks.
            return udfType.dcCreator();
        }

    }
}

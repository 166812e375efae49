/*
 * Maps a column type to a new, empty Picker, either from a Type constant or from a DataType
 * through a visitor. Each call creates a new instance, so callers never share a picker. Types
 * without a picker throw UnsupportedOperationException instead of returning null: bit, byte, null
 * and array on the visitor path, and any Type with no case.
 */
package com.fr.dp.formula.polars.pick;

import com.lorbenex.polars.spi.data.type.ArrayDataType;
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
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.solberix.constant.Type;

public class Pickers {

    /**
     * Double and Decimal fall through to the same DoublePicker, so decimal values are held as
     * doubles.
     */
    public static Picker createFrom(Type type) {
        switch (type) {
            case Bool:
                return new BooleanPicker();
            case Int:
                return new IntPicker();
            case Float:
                return new FloatPicker();
            case Double:
            case Decimal:
                return new DoublePicker();
            case String:
                return new StringPicker();
            case Long:
                return new LongPicker();
            case Date:
                return new DatePicker();
            case Time:
                return new TimePicker();
            case Timestamp:
                return new TimestampPicker();
            default:
                // Any Type without a case ends up here, and the message carries its name. A null
                // type fails earlier, with a NullPointerException from the enum switch itself.
                throw new UnsupportedOperationException(String.valueOf(type));
        }
    }

    /**
     * The visitor is started with a null context, and only visitNullable passes it on.
     */
    public static Picker createFrom(DataType dataType) {
        return dataType.accept(new DataTypeVisitor<Picker, Void>() {
            @Override
            public Picker visitBit(BitDataType bitDataType, Void aVoid) {
                // Bit and byte types throw here, unlike the int and long types, so such columns
                // cannot be read through a picker.
                throw new UnsupportedOperationException();
            }

            @Override
            public Picker visitByte(ByteDataType byteDataType, Void aVoid) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Picker visitBool(BoolDataType boolDataType, Void aVoid) {
                return new BooleanPicker();
            }

            @Override
            public Picker visitInt(IntDataType intDataType, Void aVoid) {
                return new IntPicker();
            }

            @Override
            public Picker visitLong(LongDataType longDataType, Void aVoid) {
                return new LongPicker();
            }

            @Override
            public Picker visitFloat(FloatDataType floatDataType, Void aVoid) {
                return new FloatPicker();
            }

            @Override
            public Picker visitDouble(DoubleDataType doubleDataType, Void aVoid) {
                return new DoublePicker();
            }

            @Override
            public Picker visitString(StringDataType stringDataType, Void aVoid) {
                return new StringPicker();
            }

            @Override
            public Picker visitTime(TimeDataType timeDataType, Void aVoid) {
                return new TimePicker();
            }

            @Override
            public Picker visitTimestamp(TimestampDataType timestampDataType, Void aVoid) {
                return new TimestampPicker();
            }

            @Override
            public Picker visitDate(DateDataType dateDataType, Void aVoid) {
                return new DatePicker();
            }

            @Override
            public Picker visitNullable(NullableDataType nullableDataType, Void aVoid) {
                // A nullable type is unwrapped and this same visitor is applied to its inner type,
                // so nullable long yields a LongPicker. Nested nullable wrappers are unwrapped one
                // level per call until a concrete type is reached.
                return nullableDataType.getInnerDataType().accept(this, aVoid);
            }

            @Override
            public Picker visitNull(NullDataType nullDataType, Void context) {
                // A null-only type throws just like an array type below. Since no picker overrides
                // writeArray, arrays have no holder.
                throw new UnsupportedOperationException();
            }

            @Override
            public Picker visitArray(ArrayDataType arrayType, Void context) {
                throw new UnsupportedOperationException();
            }
        }, null);
    }
}

/*
 * Base for date-like types whose values are two shorts packed into one int by ShortShortPair, and
 * whose cells can hold an error code as well as null. The writer turns incoming objects into
 * packed ints, and the getter turns packed ints back into "first-second" strings. The builder from
 * dcBuilder passes every written int through the check hook before storing it. Comparison sorts
 * values first, then nulls, then errors, and equality depends only on the concrete class.
 * Subclasses may supply validation (check), temporal arithmetic (delta) and timestamp conversion,
 * which otherwise throw or do nothing.
 */
package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectWriter;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.ExtendedDateType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.ShortShortPair;

import java.util.Objects;

public abstract class ErrableExtendedDateType extends ExtendedDateType {

    @Override
    public final boolean isErrable() {
        return true;
    }

    @Override
    public String getFamilyName() {
        return getName();
    }

    @Override
    public DataColumnObjectWriter dcWriter() {
        return (builder, v) -> {
            // The cases are tried in order: null, error marker, Number, then String. A Number is
            // taken to be an already packed value and is narrowed with intValue.
            if (v == null) {
                builder.writeNull();
            } else if (v instanceof ErrorValueType) {
                builder.writeErr(((ErrorValueType) v).getCode());
            } else if (v instanceof Number) {
                builder.writeInt(((Number) v).intValue());
            } else if (v instanceof String) {
                String str = (String) v;
                // lastIndexOf splits at the final hyphen. For "2023-05", mid is 4, so first=2023
                // and second=5. mid > 0 rejects input with no hyphen (-1) or with only a leading
                // one (0). parseShort throws NumberFormatException when a part is non-numeric or
                // outside the short range.
                int mid = str.lastIndexOf('-');
                Preconditions.checkArgument(mid > 0, "unexpected input [%s] for type [%s], an example input is '2023-05'", str, getName());
                short first = Short.parseShort(str.substring(0, mid));
                short second = Short.parseShort(str.substring(mid + 1));
                builder.writeInt(ShortShortPair.encode(first, second));
            }
        };
    }

    @Override
    public DataColumnObjectGetter dcGetter() {
        return new DataColumnObjectGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int index) {
                // The error flag is tested before the null flag, so a cell flagged as both reads
                // back as an ErrorValueType.
                if (dataColumn.isError(index)) {
                    return ErrorValueType.valueOf(dataColumn.getErrorType(index));
                } else if (dataColumn.isNull(index)) {
                    return null;
                }
                int value = dataColumn.getInt(index);
                // The result is not zero-padded: a value written from "2023-05" reads back as
                // "2023-5".
                return ShortShortPair.decodeFirst(value) + "-" + ShortShortPair.decodeSecond(value);
            }
        };
    }


    @Override
    public DataColumnAppender dcAppender() {
        return (source, position, builder) -> {
            // The appender copies the packed int unchanged. It tests null before error, the
            // reverse of the getter's order. If the target came from dcBuilder, check runs again
            // on the copied value.
            if (source.isNull(position)) {
                builder.writeNull();
            } else if (source.isError(position)) {
                builder.writeErr(source.getErrorType(position));
            } else {
                builder.writeInt(source.getInt(position));
            }
        };
    }

    @Override
    public DataColumnBuilder dcBuilder(int expectedSize) {
        // The parent's builder is wrapped in a DataColumnSupportErrorBuilder so that error codes
        // can be recorded next to the values. Only writeInt is intercepted, to validate each
        // packed value before it is stored.
        return new DataColumnSupportErrorBuilder(super.dcBuilder(expectedSize), expectedSize) {
            @Override
            public void writeInt(int value) {
                short first = ShortShortPair.decodeFirst(value);
                short second = ShortShortPair.decodeSecond(value);
                // The qualified this is needed because the call sits inside an anonymous class.
                // The value is stored only if check returns normally.
                ErrableExtendedDateType.this.check(first, second);
                super.writeInt(value);
            }
        };
    }

    /**
     * Validation hook that receives the unpacked halves of every int written through dcBuilder. By
     * default it accepts everything; an override can reject a value by throwing.
     */
    protected void check(short first, short second) {

    }

    @Override
    public void writeConstant(DataColumnBuilder dcBuilder, Object constantValue, FieldType outputType) {
        // Unlike dcWriter, a constant must already be a packed Integer, or null, or an
        // ErrorValueType. Strings and other types throw with their class name.
        if (constantValue == null) {
            dcBuilder.writeNull();
        } else if (constantValue instanceof ErrorValueType) {
            dcBuilder.writeErr(((ErrorValueType) constantValue).getCode());
        } else if (constantValue instanceof Integer) {
            dcBuilder.writeInt((int) constantValue);
        } else {
            throw new UnsupportedOperationException(constantValue.getClass().getName());
        }
    }

    @Override
    public Object defaultConstant() {
        // The default constant packs the pair (1, 1).
        return ShortShortPair.encode((short) 1, (short) 1);
    }

    @Override
    public int compareTo(DataColumn lhs, int lhsIndex, DataColumn rhs, int rhsIndex) {
        // Two errors compare by the difference of their codes. An error sorts after any non-error
        // and a null after any value, so ascending order is values, nulls, errors. Two values
        // compare by the difference of their packed ints.
        if (lhs.isError(lhsIndex) && rhs.isError(rhsIndex)) {
            return lhs.getErrorType(lhsIndex) - rhs.getErrorType(rhsIndex);
        } else if (lhs.isError(lhsIndex)) {
            return 1;
        } else if (rhs.isError(rhsIndex)) {
            return -1;
        }
        if (lhs.isNull(lhsIndex) && rhs.isNull(rhsIndex)) {
            return 0;
        } else if (lhs.isNull(lhsIndex)) {
            return 1;
        } else if (rhs.isNull(rhsIndex)) {
            return -1;
        }
        return lhs.getInt(lhsIndex) - rhs.getInt(rhsIndex);
    }

    @Override
    public long hash(DataColumn dc, int index) {
        return super.hash(dc, index);
    }

    @Override
    public DataType autoCastWith(DataType another) throws TypeNotCompatibleException {
        // A string operand always widens to the errable nullable string type. Otherwise the other
        // operand must be equal to this one under equals, that is of the same class, or
        // TypeNotCompatibleException is thrown.
        if (another.isString()) {
            return HiDataTypes.ERRABLE_NULLABLE_STRING;
        } else if (Objects.equals(this, another)) {
            return this;
        } else {
            throw new TypeNotCompatibleException("Bad types: " + this + ", " + another);
        }
    }

    @Override
    public boolean isInstance(Object o) {
        // Only packed Integers and error markers count as instances. Strings do not, even though
        // dcWriter accepts them.
        return o instanceof Integer || o instanceof ErrorValueType;
    }

    /**
     * 将以int编码的时间值按指定字段偏移delta，默认不支持，由子类实现
     */
    @UsedByGeneratedCode
    public int delta(int intBasedTemporal, int temporalField, int delta) {
        throw new UnsupportedOperationException(String.format("type [%s] not support delta compute", getName()));
    }

    /**
     * 默认直接调用delta，子类可覆盖以修正偏移结果
     */
    public int deltaWithFixing(int intBasedTemporal, int temporalField, int delta) {
        return delta(intBasedTemporal, temporalField, delta);
    }

    /**
     * equals 仅判断类的类型是否相同
     *
     * @param obj an object to compare with
     * @return 返回obj是否与当前对象相等
     */
    @Override
    public boolean equals(Object obj) {
        // Fields are not compared, so any two instances of one class are equal. hashCode follows
        // suit by returning the type index rather than hashing fields.
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.getTypeIndex();
    }

    /**
     * Throws UnsupportedOperationException unless a subclass overrides it.
     */
    public int castTimestampValue(long millis) {
        // 默认不支持
        throw new UnsupportedOperationException();
    }
}

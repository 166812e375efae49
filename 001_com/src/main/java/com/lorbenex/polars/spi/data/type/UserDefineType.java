/*
 * Base for types defined outside the built-in set. They report themselves as user-defined and
 * nullable, answer false to each category check overridden here, and leave comparison, hashing,
 * column building, value conversion and binary and JSON encoding to subclasses. Row reads and
 * writes default to the matching DataColumn or DataColumnBuilder call, so a subclass needs to
 * override them only when its storage differs. The final getTypeIndex requires an index above
 * 0x7F, which keeps these types apart from the seven-bit built-in chain in FieldTypeEncoding.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectWriter;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

public abstract class UserDefineType implements DataType {

    @Override
    public <T, C> T accept(DataTypeVisitor<T, C> visitor, C context) {
        return visitor.visitUserDefine(this, context);
    }

    @Override
    public boolean isUserDefine() {
        return true;
    }

    /**
     * The type returns itself, which lets FieldTypeEncoding call toUDF().encode on the data type
     * without a cast.
     */
    @Override
    public UserDefineType toUDF() {
        return this;
    }

    /**
     * This method is final, so no subclass can report itself as non-nullable. NullableDataType
     * also refuses to wrap these types.
     */
    @Override
    public final boolean isNullable() {
        return true;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    @Override
    public boolean isArray() {
        return false;
    }

    @Override
    public boolean isDate() {
        return false;
    }

    @Override
    public boolean isTime() {
        return false;
    }

    @Override
    public boolean isTimeStamp() {
        return false;
    }

    @Override
    public boolean isString() {
        return false;
    }

    @Override
    public boolean isInt() {
        return false;
    }

    @Override
    public boolean isLong() {
        return false;
    }

    @Override
    public boolean isFloat() {
        return false;
    }

    @Override
    public boolean isDouble() {
        return false;
    }

    @Override
    public boolean isBool() {
        return false;
    }

    @Override
    public boolean isByte() {
        return false;
    }

    public abstract DataType getBasicType();

    public abstract DataType autoCastWith(DataType another) throws TypeNotCompatibleException;

    /**
     * Each default reads the given row straight through the column's own accessor for that kind of
     * value.
     */
    public boolean isNull(DataColumn dc, int row) {
        return dc.isNull(row);
    }

    public int getInt(DataColumn dc, int row) {
        return dc.getInt(row);
    }

    public long getLong(DataColumn dc, int row) {
        return dc.getLong(row);
    }

    public double getDouble(DataColumn dc, int row) {
        return dc.getDouble(row);
    }

    public Slice getSlice(DataColumn dc, int row) {
        return dc.getSlice(row);
    }

    /**
     * Each default write passes the value straight to the builder, adding one entry per call.
     */
    public void writeNull(DataColumnBuilder dc) {
        dc.writeNull();
    }

    public void writeInt(DataColumnBuilder dc, int v) {
        dc.writeInt(v);
    }

    public void writeLong(DataColumnBuilder dc, long v) {
        dc.writeLong(v);
    }

    public void writeDouble(DataColumnBuilder dc, double v) {
        dc.writeDouble(v);
    }

    public void writeSlice(DataColumnBuilder dc, Slice v) {
        dc.writeSlice(v);
    }

    @Override
    public abstract boolean isComparable();

    @Override
    public abstract boolean isOrderable();

    /**
     * Abstract row-level equality and hashing, taken at a position in a column rather than on
     * boxed objects.
     */
    public abstract boolean equalTo(DataColumn left, int leftPosition, DataColumn right, int rightPosition);

    public abstract long hash(DataColumn dc, int position);

    @Override
    public abstract int compareTo(DataColumn left, int leftPosition, DataColumn right, int rightPosition);

    /**
     * Subclasses supply the column machinery themselves. expectCount is the number of rows the
     * caller expects to write.
     */
    public abstract DataColumnBuilder dcBuilder(int expectCount);

    public abstract DataColumnCreator dcCreator();

    public abstract DataColumnObjectWriter dcWriter();

    public abstract DataColumnObjectGetter dcGetter();

    public abstract DataColumnAppender dcAppender();

    public abstract List<Object> convert(DataColumn dataColumn);

    public abstract void writeConstant(DataColumnBuilder builder, Object constant,
                                       FieldType fieldType);

    public abstract Object defaultConstant();

    /**
     * FieldTypeEncoding writes the result of this method directly after the version byte.
     * UserDefineTypes.decode then reads four big-endian index bytes and passes the rest to decode
     * on the registered instance. For a round trip, encode must therefore begin with those four
     * bytes, and decode must read only what follows them.
     */
    public abstract void encode(FieldTypeEncoding.Output out) throws IOException;

    public abstract DataType decode(FieldTypeEncoding.Input in) throws IOException;

    public abstract boolean isInstance(Object constant);

    public abstract Pair<UserDefineType, Object> wrapValue(Object constant);

    public abstract void serializeInstance(Object constant, DataOutput out) throws IOException;

    public abstract Object deserializeInstance(DataInput in) throws IOException;

    public abstract Object toJson(Object constant);

    public abstract Object fromJson(Object json);

    /**
     * String.valueOf and Objects.equals accept null, so null prints as "null" and two nulls count
     * as equal.
     */
    public String toString(Object value) {
        return String.valueOf(value);
    }

    public boolean equalTo(Object left, Object right) {
        return Objects.equals(left, right);
    }

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals(Object obj);

    /**
     * For example, a typeIndex of 0x80 passes, while 0x7F or 0 throws IllegalStateException. The
     * check keeps the flag bit that FieldTypeEncoding uses for built-in chains out of user-defined
     * indexes.
     */
    @Override
    public final int getTypeIndex() {
        int index = typeIndex();
        if (typeIndex() <= 0x7F) {
            throw new IllegalStateException(this.getName() + " error type index: " + index);
        }
        return index;
    }

    /**
     * The default returns this same instance.
     */
    public UserDefineType identity() {
        return this;
    }

    /**
     * Subclasses supply the raw index here, and getTypeIndex validates it to be above 0x7F.
     */
    protected abstract int typeIndex();
}

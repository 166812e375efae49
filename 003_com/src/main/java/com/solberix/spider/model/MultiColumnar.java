/*
 * Holds a column of SummaryValue objects under one declared Type and exposes them through the
 * typed columnar accessors, with the list index as the row number. The int, long and float getters
 * read each value's double and convert it through CastUtils. getObject and compare switch on the
 * declared type to choose the accessor. unionForNew concatenates the lists of several instances
 * into a new one, and collect copies the whole column into a concrete typed columnar. Instances
 * start from empty and are filled by add, and getValues hands out the live backing list.
 */
package com.solberix.spider.model;

import com.solberix.api.data.columnar.AbstractColumnar;
import com.solberix.api.data.columnar.ColumnMeta;
import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.data.columnar.Protocol;
import com.solberix.constant.Type;
import com.solberix.constant.TypeVisitor;
import com.solberix.exception.DSIllegalTypeException;
import com.solberix.impl.data.columnar.ColumnMetaImpl;
import com.solberix.spider.algorithm.function.summary.SummaryValue;
import com.solberix.spider.algorithm.function.summary.SummaryValueReadable;
import com.solberix.spider.common.struct.columnar.BoolColumnar;
import com.solberix.spider.common.struct.columnar.DateColumnar;
import com.solberix.spider.common.struct.columnar.DoubleColumnar;
import com.solberix.spider.common.struct.columnar.FloatColumnar;
import com.solberix.spider.common.struct.columnar.IntColumnar;
import com.solberix.spider.common.struct.columnar.LongColumnar;
import com.solberix.spider.common.struct.columnar.StringColumnar;
import com.solberix.spider.common.struct.columnar.TimeColumnar;
import com.solberix.spider.common.struct.columnar.TimestampColumnar;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.EmptyUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class MultiColumnar extends AbstractColumnar implements SummaryValueReadable {
    /**
     * Row order is list order: row n is the element at index n, so appending never renumbers
     * existing rows.
     */
    private List<SummaryValue> values = new ArrayList<>();
    /**
     * Drives getObject, compare and collect; in getObject and compare, a type outside the nine
     * handled cases makes them throw DSIllegalTypeException.
     */
    private Type type;

    private MultiColumnar() {

    }

    /**
     * The given list is kept by reference, so later add calls also append to the caller's list.
     */
    private MultiColumnar(List<SummaryValue> summaryValues, Type columnType) {
        values = summaryValues;
        this.type = columnType;
    }

    private MultiColumnar(Type columnType) {
        this.type = columnType;
    }

    /**
     * The new value becomes row getSize() as it was before the call, e.g. the fourth value added
     * is row 3.
     */
    public void add(SummaryValue value) {
        values.add(value);
    }

    public static MultiColumnar empty(Type columnType) {
        return new MultiColumnar(columnType);
    }

    /**
     * Returns the backing list itself, so changes made through it change the column's rows and
     * size.
     */
    public List<SummaryValue> getValues() {
        return values;
    }

    @Override
    public SummaryValue getSummaryValue(int row) {
        // A row outside 0 to size minus 1 fails with the IndexOutOfBoundsException of List.get.
        return values.get(row);
    }

    @Override
    public ColumnMeta getMeta() {
        // The row count is taken from the list at call time, so a meta object obtained before
        // further add calls reports the older size.
        return new ColumnMetaImpl(type, Protocol.MULTI, values.size(), -2147483641);
    }

    @Override
    public boolean getBool(int row) {
        return values.get(row).getBool();
    }

    @Override
    public int getInt(int row) {
        // The int is obtained from the value's double reading through CastUtils rather than from a
        // separate integer accessor on SummaryValue; getLong and getFloat do the same.
        return CastUtils.toInt(values.get(row).getDouble());
    }

    @Override
    public double getDouble(int row) {
        return values.get(row).getDouble();
    }

    @Override
    public long getLong(int row) {
        return CastUtils.toLong(values.get(row).getDouble());
    }

    @Override
    public float getFloat(int row) {
        return CastUtils.toFloat(values.get(row).getDouble());
    }

    @Override
    public String getString(int row) {
        return values.get(row).getString();
    }

    @Override
    public Date getDate(int row) {
        return values.get(row).getDate();

    }

    @Override
    public Time getTime(int row) {
        return values.get(row).getTime();
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return values.get(row).getTimestamp();
    }

    @Override
    public Object getObject(int rowNumber) {
        // Numeric results are boxed through CastUtils.toObject; the Bool case relies on
        // autoboxing.
        switch (type) {
            case Bool:
                return getBool(rowNumber);
            case Int:
                return CastUtils.toObject(getInt(rowNumber));
            case Float:
                return CastUtils.toObject(getFloat(rowNumber));
            case Long:
                return CastUtils.toObject(getLong(rowNumber));
            case Double:
                return CastUtils.toObject(getDouble(rowNumber));
            case String:
                return getString(rowNumber);
            case Date:
                return getDate(rowNumber);
            case Time:
                return getTime(rowNumber);
            case Timestamp:
                return getTimestamp(rowNumber);
            default:
                throw new DSIllegalTypeException(type);
        }
    }

    @Override
    public Object getOriginObject(int rowNumber) {
        // Returns the SummaryValue itself, unconverted, whatever the declared type.
        return values.get(rowNumber);
    }

    @Override
    public int getSize() {
        // Guards against a null list, which only the list-taking constructor can install.
        return values == null ? 0 : values.size();
    }

    @Override
    public int compare(int rowA, int rowB) {
        // Rows are compared after the same conversions as the getters, so an Int column compares
        // the CastUtils int forms of the doubles, not the doubles themselves.
        switch (type) {
            case Bool:
                return CompareUtils.compareBool(getBool(rowA), getBool(rowB));
            case Int:
                return CompareUtils.compareInt(getInt(rowA), getInt(rowB));
            case Float:
                return CompareUtils.compareFloat(getFloat(rowA), getFloat(rowB));
            case Long:
                return CompareUtils.compareLong(getLong(rowA), getLong(rowB));
            case Double:
                return CompareUtils.compareDouble(getDouble(rowA), getDouble(rowB));
            case String:
                return CompareUtils.compare(getString(rowA), getString(rowB));
            case Date:
                return CompareUtils.compare(getDate(rowA), getDate(rowB));
            case Time:
                return CompareUtils.compare(getTime(rowA), getTime(rowB));
            case Timestamp:
                return CompareUtils.compare(getTimestamp(rowA), getTimestamp(rowB));
            default:
                throw new DSIllegalTypeException(type);
        }
    }

    @Override
    public Columnar unionForNew(List<Columnar> columnarList) {
        List<SummaryValue> newValues = new ArrayList<>();
        // These asserts run only when assertions are enabled; otherwise a non-MultiColumnar entry
        // fails with ClassCastException at the cast below.
        assert EmptyUtils.isNotEmpty(columnarList);
        assert columnarList.stream().allMatch(c -> c instanceof MultiColumnar);
        // Rows are appended list by list in order, e.g. inputs of 2 and 3 rows give 5 rows with
        // the second input starting at row 2; this column's own rows are included only if it
        // appears in the list.
        columnarList.forEach(columnar -> newValues.addAll(((MultiColumnar) columnar).values));
        // The result takes this column's type, regardless of the types of the other inputs.
        return new MultiColumnar(newValues, this.type);
    }


    Columnar collect() {
        // The visitor picks the concrete columnar for the declared type and copies every value in
        // row order through the matching accessor.
        return type.accept(new TypeVisitor<Columnar>() {
            @Override
            public Columnar visitBool() {
                Columnar columnar = BoolColumnar.empty();
                values.forEach(v -> {
                    columnar.addBool(v.getBool());
                });
                return columnar;
            }

            @Override
            public Columnar visitInt() {
                Columnar columnar = IntColumnar.empty();
                values.forEach(v -> {
                    // Uses the same double-to-int conversion as getInt, so collected values match
                    // what getInt returns.
                    columnar.addInt(CastUtils.toInt(v.getDouble()));
                });
                return columnar;
            }

            @Override
            public Columnar visitFloat() {
                Columnar columnar = FloatColumnar.empty();
                values.forEach(v -> {
                    columnar.addFloat(CastUtils.toFloat(v.getDouble()));
                });
                return columnar;
            }

            @Override
            public Columnar visitLong() {
                Columnar columnar = LongColumnar.empty();
                values.forEach(v -> {
                    columnar.addLong(CastUtils.toLong(v.getDouble()));
                });
                return columnar;
            }

            @Override
            public Columnar visitDouble() {
                Columnar columnar = DoubleColumnar.empty();
                values.forEach(v -> {
                    columnar.addDouble(v.getDouble());
                });
                return columnar;
            }

            @Override
            public Columnar visitString() {
                Columnar columnar = StringColumnar.empty();
                values.forEach(v -> {
                    columnar.addString(v.getString());
                });
                return columnar;
            }

            @Override
            public Columnar visitDate() {
                Columnar columnar = DateColumnar.empty();
                values.forEach(v -> {
                    columnar.addDate(v.getDate());
                });
                return columnar;
            }

            @Override
            public Columnar visitTime() {
                Columnar columnar = TimeColumnar.empty();
                values.forEach(v -> {
                    columnar.addTime(v.getTime());
                });
                return columnar;
            }

            @Override
            public Columnar visitTimestamp() {
                Columnar columnar = TimestampColumnar.empty();
                values.forEach(v -> {
                    columnar.addTimestamp(v.getTimestamp());
                });
                return columnar;
            }
        });
    }


}

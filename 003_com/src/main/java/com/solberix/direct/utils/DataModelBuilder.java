/*
 * Converts query results, per-column arrays or a row-by-column object grid into DataModel
 * instances, optionally passing the columns through CompressUtil first. The grid builder walks the
 * grid one column at a time: it creates a typed column for the declared Type, fills it row by row
 * with a fixed replacement value standing in for each null, and hands the finished column array to
 * ColumnarDataModel. Compression, when requested, runs once over the complete column array and is
 * given the same types array.
 */
package com.solberix.direct.utils;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.api.data.compress.CompressUtil;
import com.solberix.api.model.DataModel;
import com.solberix.api.result.Result;
import com.solberix.constant.Constants;
import com.solberix.constant.Type;
import com.solberix.exception.IllegalArgumentEngineException;
import com.solberix.impl.data.columnar.BooleanColumnar;
import com.solberix.impl.data.columnar.DateColumnar;
import com.solberix.impl.data.columnar.DoubleColumnar;
import com.solberix.impl.data.columnar.FloatColumnar;
import com.solberix.impl.data.columnar.IntColumnar;
import com.solberix.impl.data.columnar.LongColumnar;
import com.solberix.impl.data.columnar.ObjectColumnar;
import com.solberix.impl.data.columnar.StringColumnar;
import com.solberix.impl.data.columnar.TimeColumnar;
import com.solberix.impl.data.columnar.TimestampColumnar;
import com.solberix.impl.datamodel.ColumnarDataModel;
import com.solberix.impl.datamodel.ObjectDataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DataModelBuilder {
    /**
     * Takes the columns straight from the Result; the types array is read only when compression is
     * requested, where it tells CompressUtil how to treat each column.
     */
    public static DataModel buildColumnarDataModelByResult(Result result, final Type[] types, final boolean useCompress) {
        BaseColumnar[] columnars;
        if (!useCompress) {
            columnars = result.getColumnarData();
        } else {
            columnars = CompressUtil.compress(result.getColumnarData(), types);
        }
        return ColumnarDataModel.create(columnars);
    }

    /**
     * Passes a null column array to ColumnarDataModel.create, which is the same call the grid
     * builder makes when its values are null.
     */
    public static DataModel buildEmptyDataModel() {
        return buildColumnarDataModel(null);
    }

    public static DataModel buildColumnarDataModel(BaseColumnar[] columnars) {
        return ColumnarDataModel.create(columnars);
    }

    /**
     * Expects values as rows, each holding at least types.length entries in column order; a
     * shorter row throws ArrayIndexOutOfBoundsException. With zero rows every column is created
     * empty. For example, values {{1, "a"}, {null, null}} with types {Int, String} gives an int
     * column [1, Integer.MIN_VALUE + 7] and a string column ["a", Constants.Null.STRING].
     */
    public static DataModel buildColumnarDataModel(Object[][] values, Type[] types, boolean useCompress) {
        // A null grid skips the type loop entirely, so types may also be null here.
        if (values == null) {
            return ColumnarDataModel.create(null);
        }
        // The column count comes from types, not from the row length, so any extra row entries are
        // ignored.
        BaseColumnar[] columnars = new BaseColumnar[types.length];
        for (int col = 0; col < types.length; col++) {
            Type type = types[col];
            // Each case casts the cell to the Java type of the declared column, so a mismatched
            // cell, such as an Integer in a Long column, throws ClassCastException.
            switch (type) {
                case Bool:
                    BooleanColumnar booleanColumnar = BooleanColumnar.create();
                    for (Object[] value : values) {
                        // Boolean columns have no null replacement, so a single null cell aborts
                        // the whole build.
                        if (value[col] == null) {
                            throw new IllegalArgumentEngineException("boolean has no null value");
                        } else {
                            booleanColumnar.addBoolean((Boolean) value[col]);
                        }
                    }
                    columnars[col] = booleanColumnar;
                    break;
                case Int:
                    IntColumnar intColumnar = IntColumnar.create();
                    for (Object[] value : values) {
                        if (value[col] == null) {
                            // A null int is stored as Integer.MIN_VALUE + 7, which is -2147483641.
                            intColumnar.addInt(Integer.MIN_VALUE + 7);
                        } else {
                            intColumnar.addInt((Integer) value[col]);
                        }
                    }
                    columnars[col] = intColumnar;
                    break;
                case Long:
                    LongColumnar longColumnar = LongColumnar.create();
                    for (Object[] value : values) {
                        if (value[col] == null) {
                            // The long column uses the same offset from its own minimum,
                            // Long.MIN_VALUE + 7.
                            longColumnar.addLong(Long.MIN_VALUE + 7);
                        } else {
                            longColumnar.addLong((Long) value[col]);
                        }
                    }
                    columnars[col] = longColumnar;
                    break;
                case Double:
                    DoubleColumnar doubleColumnar = DoubleColumnar.create();
                    for (Object[] value : values) {
                        if (value[col] == null) {
                            // Floating-point nulls become the most negative finite value of the
                            // type; the float column below does the same with -Float.MAX_VALUE.
                            doubleColumnar.addDouble(-Double.MAX_VALUE);
                        } else {
                            doubleColumnar.addDouble((Double) value[col]);
                        }
                    }
                    columnars[col] = doubleColumnar;
                    break;
                case Float:
                    FloatColumnar floatColumnar = FloatColumnar.create();
                    for (Object[] value : values) {
                        if (value[col] == null) {
                            floatColumnar.addFloat(-Float.MAX_VALUE);
                        } else {
                            floatColumnar.addFloat((Float) value[col]);
                        }
                    }
                    columnars[col] = floatColumnar;
                    break;
                case String:
                    StringColumnar stringColumnar = StringColumnar.create();
                    for (Object[] value : values) {
                        if (value[col] == null) {
                            stringColumnar.addString(Constants.Null.STRING);
                        } else {
                            stringColumnar.addString((String) value[col]);
                        }
                    }
                    columnars[col] = stringColumnar;
                    break;
                case Date:
                    DateColumnar dateColumnar = DateColumnar.create();
                    for (Object[] value : values) {
                        if (value[col] == null) {
                            dateColumnar.addDate(Constants.Null.DATE);
                        } else {
                            dateColumnar.addDate((Date) value[col]);
                        }
                    }
                    columnars[col] = dateColumnar;
                    break;
                case Time:
                    TimeColumnar timeColumnar = TimeColumnar.create();
                    for (Object[] value : values) {
                        if (value[col] == null) {
                            timeColumnar.addTime(Constants.Null.TIME);
                        } else {
                            timeColumnar.addTime((Time) value[col]);
                        }
                    }
                    columnars[col] = timeColumnar;
                    break;
                case Timestamp:
                    TimestampColumnar timestampColumnar = TimestampColumnar.create();
                    for (Object[] value : values) {
                        if (value[col] == null) {
                            timestampColumnar.addTimestamp(Constants.Null.TIMESTAMP);
                        } else {
                            timestampColumnar.addTimestamp((Timestamp) value[col]);
                        }
                    }
                    columnars[col] = timestampColumnar;
                    break;
                // Every Type without its own case, for example Decimal, ends up in an
                // ObjectColumnar that keeps the cell objects as they are.
                default:
                    ObjectColumnar objectColumnar = ObjectColumnar.create();
                    for (Object[] value : values) {
                        if (value[col] == null) {
                            objectColumnar.addObject(Constants.Null.OBJECT);
                        } else {
                            objectColumnar.addObject(value[col]);
                        }
                    }
                    columnars[col] = objectColumnar;
                    break;
            }
        }
        // Compression runs only after every column is filled, because CompressUtil receives the
        // whole column array together with types.
        BaseColumnar[] compress;
        if (!useCompress) {
            compress = columnars;
        } else {
            compress = CompressUtil.compress(columnars, types);
        }
        return ColumnarDataModel.create(compress);
    }

    /**
     * Wraps the grid as given, with no typing, null replacement or compression.
     */
    public static DataModel buildObjectDataModel(Object[][] data) {
        return new ObjectDataModel(data);
    }

}

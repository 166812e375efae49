/*
 * Copies rows from a DataModelResultSet into one typed columnar store per column, stopping after
 * maxRow rows. The types array decides which columnar initData creates for each column and which
 * getter and add call the constructor uses, so the two switches must stay in step; any type not
 * listed falls to ObjectColumnar in both. After construction the object only returns the filled
 * columns, the row count, the limit flag and the types.
 */
package com.solberix.direct.impl.model.merge;

import com.solberix.api.data.columnar.BaseColumnar;
import com.solberix.constant.Type;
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

public class DataModelSliceResult implements DataModelResult {
    private BaseColumnar[] data;
    /**
     * Set only when reading stopped because maxRow rows had been copied.
     */
    private boolean isLimit = false;
    private int rowSize;
    private Type[] types;

    public static DataModelSliceResult create(DataModelResultSet rs, int maxRow, Type[] types) {
        return new DataModelSliceResult(rs, maxRow, types);
    }

    private DataModelSliceResult(DataModelResultSet rs, int maxRow, Type[] types) {
        this.types = types;
        // The column count comes from types alone, so the result set is read for columns 0 to
        // types.length - 1.
        int noOfColumn = types.length;
        data = new BaseColumnar[noOfColumn];
        initData(data, types);
        rowSize = 0;
        // Each next() yields one full row, and every column receives a value, so all columnars
        // grow together and keep the same length.
        while (rs.next()) {
            for (int col = 0; col < noOfColumn; col++) {
                // The cast relies on initData having created the matching columnar for this
                // column; a mismatch throws ClassCastException.
                switch (types[col]) {
                    case Bool:
                        ((BooleanColumnar) data[col]).addBoolean(rs.getBoolean(col));
                        break;
                    case Date:
                        ((DateColumnar) data[col]).addDate(rs.getDate(col));
                        break;
                    case Double:
                        ((DoubleColumnar) data[col]).addDouble(rs.getDouble(col));
                        break;
                    case Float:
                        ((FloatColumnar) data[col]).addFloat(rs.getFloat(col));
                        break;
                    case Int:
                        ((IntColumnar) data[col]).addInt(rs.getInt(col));
                        break;
                    case Long:
                        ((LongColumnar) data[col]).addLong(rs.getLong(col));
                        break;
                    case String:
                        ((StringColumnar) data[col]).addString(rs.getString(col));
                        break;
                    case Timestamp:
                        ((TimestampColumnar) data[col]).addTimestamp(rs.getTimestamp(col));
                        break;
                    case Time:
                        ((TimeColumnar) data[col]).addTime(rs.getTime(col));
                        break;
                    default:
                        ((ObjectColumnar) data[col]).addObject(rs.getObject(col));
                        break;
                }
            }
            rowSize++;
            // The check runs after the increment, so with maxRow 3 the loop stops after the third
            // row and sets the flag. A maxRow of 0 or less never matches, and every row is read.
            if (rowSize == maxRow) {
                isLimit = true;
                break;
            }
        }
    }

    /**
     * Creates an empty columnar per column in type order, before any row is added.
     */
    private void initData(BaseColumnar[] data, Type[] types) {
        for (int i = 0; i < types.length; i++) {
            switch (types[i]) {
                case Bool:
                    data[i] = BooleanColumnar.create();
                    break;
                case Date:
                    data[i] = DateColumnar.create();
                    break;
                case Double:
                    data[i] = DoubleColumnar.create();
                    break;
                case Float:
                    data[i] = FloatColumnar.create();
                    break;
                case Int:
                    data[i] = IntColumnar.create();
                    break;
                case Long:
                    data[i] = LongColumnar.create();
                    break;
                case String:
                    data[i] = StringColumnar.create();
                    break;
                case Timestamp:
                    data[i] = TimestampColumnar.create();
                    break;
                case Time:
                    data[i] = TimeColumnar.create();
                    break;
                default:
                    data[i] = ObjectColumnar.create();
                    break;
            }
        }
    }

    @Override
    public int getRowCount() {
        return rowSize;
    }

    @Override
    public boolean isLimitedByMaxRow() {
        return isLimit;
    }

    @Override
    public Type[] getValueTypes() {
        // Returns the same array that was passed to create, not a copy.
        return types;
    }

    @Override
    public BaseColumnar[] getColumnarData() {
        return data;
    }
}

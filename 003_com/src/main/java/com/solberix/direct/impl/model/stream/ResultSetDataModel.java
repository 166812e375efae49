/*
 * Adapts a forward-only JDBC ResultSet to the DataModel interface by reading from whichever row
 * the cursor is on. Every getter ignores its row argument; next moves the cursor, and 0-based
 * columns are shifted by one for JDBC. Numeric getters turn SQL NULL into fixed values, while
 * getObject picks its reader from the column's Type and boxes the result. Failures are rethrown as
 * RuntimeEngineException naming the column.
 */
package com.solberix.direct.impl.model.stream;

import com.solberix.api.model.DataModel;
import com.solberix.constant.Constants;
import com.solberix.constant.Type;
import com.solberix.exception.RuntimeEngineException;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

public class ResultSetDataModel implements DataModel {
    private ResultSet resultSet;
    /**
     * Declared type of each 0-based column, used only by getObject; it needs an entry for every
     * column that is read.
     */
    private Type[] types;

    public ResultSetDataModel(ResultSet resultSet, Type[] types) {
        this.resultSet = resultSet;
        this.types = types;
    }

    @Override
    public int getColumnSize() {
        try {
            // A null result set is treated as having no columns.
            return null == resultSet ? 0 : resultSet.getMetaData().getColumnCount();
        } catch (SQLException e) {
            throw new RuntimeEngineException("failed to get column size", e);
        }
    }

    @Override
    public int getRowSize() {
        // row count is not tracked for a streamed result set
        return 0;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Always reports rows as equal, since this model stores no rows to compare.
        return 0;
    }

    @Override
    public boolean getBoolean(int row, int column) {
        try {
            // wasNull refers to the last value read, so it must come directly after the getter. A
            // SQL NULL boolean becomes false.
            boolean result = resultSet.getBoolean(column + 1);
            if (!resultSet.wasNull()) {
                return result;
            } else {
                return false;
            }
        } catch (Exception e) {
            throw handleException(e, column);
        }
    }

    @Override
    public int getInt(int row, int column) {
        try {
            int result = resultSet.getInt(column + 1);
            if (!resultSet.wasNull()) {
                return result;
            } else {
                // SQL NULL becomes this fixed int instead of 0, which the JDBC getter would
                // return, so a stored 0 stays distinguishable.
                return -2147483641;
            }
        } catch (Exception e) {
            throw handleException(e, column);
        }
    }

    @Override
    public long getLong(int row, int column) {
        try {
            long result = resultSet.getLong(column + 1);
            if (!resultSet.wasNull()) {
                return result;
            } else {
                // Same scheme as getInt: this value is returned only for SQL NULL, and the float
                // and double getters do the same.
                return -9223372036854775801L;
            }
        } catch (Exception e) {
            throw handleException(e, column);
        }
    }

    @Override
    public float getFloat(int row, int column) {
        try {
            float result = resultSet.getFloat(column + 1);
            if (!resultSet.wasNull()) {
                return result;
            } else {
                return -3.4028235E38F;
            }
        } catch (Exception e) {
            throw handleException(e, column);
        }
    }

    @Override
    public double getDouble(int row, int column) {
        try {
            double result = resultSet.getDouble(column + 1);
            if (!resultSet.wasNull()) {
                return result;
            } else {
                return -1.7976931348623157E308;
            }
        } catch (Exception e) {
            throw handleException(e, column);
        }
    }

    @Override
    public String getString(int row, int column) {
        try {
            // No null check is made here, so for SQL NULL this getter and the Date, Time and
            // Timestamp getters pass on JDBC's null.
            return resultSet.getString(column + 1);
        } catch (Exception e) {
            throw handleException(e, column);
        }
    }

    @Override
    public Date getDate(int row, int column) {
        try {
            return resultSet.getDate(column + 1);
        } catch (SQLException e) {
            throw handleException(e, column);
        }
    }

    @Override
    public Time getTime(int row, int column) {
        try {
            return resultSet.getTime(column + 1);
        } catch (Exception e) {
            throw handleException(e, column);
        }
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        try {
            return resultSet.getTimestamp(column + 1);
        } catch (Exception e) {
            throw handleException(e, column);
        }
    }

    @Override
    public Object getObject(int row, int column) {
        try {
            // types[column] chooses the JDBC getter. A boolean or numeric NULL becomes
            // Constants.Null.OBJECT, while Date, String, Timestamp and Time pass JDBC's result
            // through, and any other type falls back to getObject.
            switch (types[column]) {
                case Bool:
                    boolean b = resultSet.getBoolean(column + 1);
                    if (resultSet.wasNull()) {
                        return Constants.Null.OBJECT;
                    } else {
                        return b;
                    }
                case Date:
                    return resultSet.getDate(column + 1);
                case Double:
                    double d = resultSet.getDouble(column + 1);
                    if (resultSet.wasNull()) {
                        return Constants.Null.OBJECT;
                    } else {
                        return d;
                    }
                case Float:
                    float f = resultSet.getFloat(column + 1);
                    if (resultSet.wasNull()) {
                        return Constants.Null.OBJECT;
                    } else {
                        return f;
                    }
                case Int:
                    int in = resultSet.getInt(column + 1);
                    if (resultSet.wasNull()) {
                        return Constants.Null.OBJECT;
                    } else {
                        return in;
                    }
                case Long:
                    long l = resultSet.getLong(column + 1);
                    if (resultSet.wasNull()) {
                        return Constants.Null.OBJECT;
                    } else {
                        return l;
                    }
                case String:
                    return resultSet.getString(column + 1);
                case Timestamp:
                    return resultSet.getTimestamp(column + 1);
                case Time:
                    return resultSet.getTime(column + 1);
                default:
                    return resultSet.getObject(column + 1);
            }
        } catch (SQLException e) {
            throw handleException(e, column);
        }
    }

    /**
     * Returns the exception rather than throwing it, so each getter can end its catch with a throw
     * and needs no return afterwards.
     */
    private RuntimeException handleException(Exception e, int column) {
        return new RuntimeEngineException("fail to get column in resultset datamodel, column index:" + column, e);
    }

    public boolean next() throws SQLException {
        // A null result set has no rows. Otherwise each call moves the JDBC cursor one row
        // forward, and a SQLException is left for DBStreamDataModel to convert.
        return null != resultSet && resultSet.next();
    }

}

/*
 * Wraps an array of plain Java values as a row and converts values as they are read. Numeric
 * getters accept any Number or a numeric string, and the date, time and timestamp getters fall
 * back to epoch milliseconds read through getLong. The array passed in is kept, not copied, so
 * update and the caller's own writes change the same row.
 */
package com.lorbenex.polars.lake.data.row;

import com.lorbenex.polars.lake.data.RowType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A row held as plain Java values. Numbers are converted to the type asked for; date, time and
 * timestamp fields may be given as java.util.Date or as epoch milliseconds.
 */
public class ObjectRowData implements PolarsRowDataWithRowType {
    private final RowType rowType;
    private final Object[] values;

    public ObjectRowData(RowType rowType, Object... values) {
        this.rowType = rowType;
        this.values = values;
    }

    @Override
    public RowType getRowType() {
        return rowType;
    }

    /**
     * Types follow the Java class of each value; a null value is a nullable string.
     */
    @Override
    public DataType[] getDataTypes() {
        DataType[] types = new DataType[values.length];
        for (int i = 0; i < values.length; i++) {
            types[i] = typeOf(values[i]);
        }
        return types;
    }

    /**
     * Order matters here: Timestamp and Time extend java.util.Date, so they are tested before it,
     * and any Number not matched earlier, such as Double or BigDecimal, maps to DOUBLE. Short and
     * Byte widen to INT, and any other non-null value, such as a String, maps to STRING.
     */
    private static DataType typeOf(Object value) {
        if (value instanceof Boolean) {
            return DataTypes.BOOL;
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return DataTypes.INT;
        } else if (value instanceof Long) {
            return DataTypes.LONG;
        } else if (value instanceof Float) {
            return DataTypes.FLOAT;
        } else if (value instanceof Number) {
            return DataTypes.DOUBLE;
        } else if (value instanceof Timestamp) {
            return DataTypes.TIMESTAMP;
        } else if (value instanceof Time) {
            return DataTypes.TIME;
        } else if (value instanceof java.util.Date) {
            return DataTypes.DATE;
        } else if (value == null) {
            return DataTypes.createNullable(DataTypes.STRING);
        }
        return DataTypes.STRING;
    }

    @Override
    public boolean isNullAt(int index) {
        return values[index] == null;
    }

    @Override
    public boolean getBoolean(int index) {
        Object value = values[index];
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A non-Boolean is compared by its text, ignoring case: "TRUE" gives true, while null
        // becomes "null" and gives false.
        return Boolean.parseBoolean(String.valueOf(value));
    }

    @Override
    public int getInt(int index) {
        return number(index).intValue();
    }

    @Override
    public long getLong(int index) {
        Object value = values[index];
        // Any java.util.Date, including the java.sql subclasses, reads as its epoch milliseconds.
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (!(value instanceof Number)) {
            try {
                // A string is tried as an exact long first, because going through Double would
                // round: "9007199254740993" parses exactly here but would lose its last digit as a
                // double.
                return Long.parseLong(String.valueOf(value));
            } catch (NumberFormatException e) {
                // not a plain integer; parsed as a decimal below
            }
        }
        // A decimal string such as "4.7" ends up here and is truncated toward zero to 4.
        return number(index).longValue();
    }

    @Override
    public float getFloat(int index) {
        return number(index).floatValue();
    }

    @Override
    public double getDouble(int index) {
        return number(index).doubleValue();
    }

    private Number number(int index) {
        Object value = values[index];
        if (value instanceof Number) {
            return (Number) value;
        }
        // Non-numbers are parsed from their text as a double; a null value or text that is not a
        // number throws NumberFormatException.
        return Double.valueOf(String.valueOf(value));
    }

    @Override
    public Date getDate(int index) {
        Object value = values[index];
        if (value instanceof Date) {
            return (Date) value;
        }
        // A java.sql.Date is returned as is; a Long of epoch milliseconds or another
        // java.util.Date is rebuilt from getLong.
        return new Date(getLong(index));
    }

    @Override
    public Time getTime(int index) {
        Object value = values[index];
        if (value instanceof Time) {
            return (Time) value;
        }
        return new Time(getLong(index));
    }

    @Override
    public Timestamp getTimestamp(int index) {
        Object value = values[index];
        if (value instanceof Timestamp) {
            return (Timestamp) value;
        }
        return new Timestamp(getLong(index));
    }

    @Override
    public String getString(int index) {
        Object value = values[index];
        return value == null ? null : value.toString();
    }

    @Override
    public UTF8String getUTF8String(int index) {
        Object value = values[index];
        if (value instanceof UTF8String) {
            return (UTF8String) value;
        }
        return value == null ? null : UTF8String.fromString(value.toString());
    }

    @Override
    public Object getObject(int pos) {
        return values[pos];
    }

    @Override
    public void update(int index, Object value) {
        values[index] = value;
    }
}

/*
 * Builds the DataGetter implementations that DataCuringDataModel places over each cached column,
 * with one static factory per column type. Each factory returns a private getter that keeps the
 * given array and reads it by index. The int, long, float and double getters answer all four
 * numeric reads, converting through CastUtils when the requested type differs from the stored one.
 * The Time, Date and Timestamp getters also answer getLong through CastUtils. Every getter extends
 * AbsDataGetter, so any read a subclass does not override comes from there.
 */
package com.solberix.adapt.model;

import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DataGetterCreator {

    /**
     * The constructor stores the array reference without copying it, so the getter and the caller
     * share the array; the same holds for every factory here.
     */
    public static DataGetter createDouble(double[] values) {
        return new DoubleDataGetter(values);
    }

    public static DataGetter createBoolean(boolean[] values) {
        return new BoolDataGetter(values);
    }

    public static DataGetter createInt(int[] values) {
        return new IntDataGetter(values);
    }

    public static DataGetter createFloat(float[] values) {
        return new FloatDataGetter(values);
    }

    public static DataGetter createLong(long[] values) {
        return new LongDataGetter(values);
    }

    public static DataGetter createString(String[] values) {
        return new StringDataGetter(values);
    }

    public static DataGetter createDate(Date[] values) {
        return new DateDataGetter(values);
    }

    public static DataGetter createTime(Time[] values) {
        return new TimeDataGetter(values);
    }

    public static DataGetter createTimestamp(Timestamp[] values) {

        return new TimestampDataGetter(values);
    }

    /**
     * Overrides only getBoolean and getObject. getObject returns the stored boolean autoboxed.
     */
    private static class BoolDataGetter extends AbsDataGetter {
        private boolean[] booleans;

        private BoolDataGetter() {
        }

        public BoolDataGetter(boolean[] booleans) {
            this.booleans = booleans;

        }

        @Override
        public Object getObject(int index) {
            return booleans[index];
        }

        @Override
        public boolean getBoolean(int index) {
            return booleans[index];
        }
    }

    /**
     * Stores ints. getInt returns the stored value directly, while getLong, getDouble, getFloat
     * and getObject go through CastUtils.
     */
    private static class IntDataGetter extends AbsDataGetter {
        private int[] values;

        private IntDataGetter() {
        }

        public IntDataGetter(int[] ints) {
            this.values = ints;
        }

        @Override
        public Object getObject(int index) {
            return CastUtils.toObject(this.values[index]);
        }

        @Override
        public long getLong(int index) {
            return CastUtils.toLong(this.values[index]);
        }

        @Override
        public double getDouble(int index) {
            return CastUtils.toDouble(this.values[index]);
        }

        @Override
        public int getInt(int index) {
            return this.values[index];
        }

        @Override
        public float getFloat(int index) {
            return CastUtils.toFloat(this.values[index]);
        }

    }

    /**
     * Stores longs. getLong is direct, and getInt, getDouble, getFloat and getObject go through
     * CastUtils.
     */
    private static class LongDataGetter extends AbsDataGetter {
        private long[] values;

        private LongDataGetter() {
        }

        public LongDataGetter(long[] values) {
            this.values = values;

        }

        @Override
        public Object getObject(int index) {
            return CastUtils.toObject(this.values[index]);
        }

        @Override
        public long getLong(int index) {
            return this.values[index];
        }

        @Override
        public double getDouble(int index) {
            return CastUtils.toDouble(this.values[index]);
        }

        @Override
        public int getInt(int index) {
            return CastUtils.toInt(this.values[index]);
        }

        @Override
        public float getFloat(int index) {
            return CastUtils.toFloat(this.values[index]);
        }
    }

    /**
     * Stores floats. In cured models, rejected entries already hold -Float.MAX_VALUE, and the
     * converting reads pass that value to CastUtils like any other.
     */
    private static class FloatDataGetter extends AbsDataGetter {
        private float[] values;

        private FloatDataGetter() {
        }

        public FloatDataGetter(float[] values) {
            this.values = values;
        }

        @Override
        public Object getObject(int index) {
            return CastUtils.toObject(this.values[index]);
        }

        @Override
        public long getLong(int index) {
            return CastUtils.toLong(this.values[index]);
        }

        @Override
        public double getDouble(int index) {
            return CastUtils.toDouble(this.values[index]);
        }

        @Override
        public int getInt(int index) {
            return CastUtils.toInt(this.values[index]);
        }

        @Override
        public float getFloat(int index) {
            return this.values[index];
        }
    }

    /**
     * Stores doubles. In cured models, rejected entries already hold -Double.MAX_VALUE, and
     * getLong, getInt and getFloat pass it to CastUtils like any other value.
     */
    private static class DoubleDataGetter extends AbsDataGetter {

        private double[] values;

        private DoubleDataGetter() {
        }

        public DoubleDataGetter(double[] values) {
            this.values = values;

        }

        @Override
        public Object getObject(int index) {
            return CastUtils.toObject(this.values[index]);
        }

        @Override
        public long getLong(int index) {
            return CastUtils.toLong(this.values[index]);
        }

        @Override
        public double getDouble(int index) {
            return this.values[index];
        }

        @Override
        public int getInt(int index) {
            return CastUtils.toInt(this.values[index]);
        }

        @Override
        public float getFloat(int index) {
            return CastUtils.toFloat(this.values[index]);
        }
    }

    /**
     * Overrides only getString and getObject, and both return the stored reference unchanged.
     */
    private static class StringDataGetter extends AbsDataGetter {
        private String[] values;

        private StringDataGetter() {
        }

        public StringDataGetter(String[] values) {
            this.values = values;

        }

        @Override
        public Object getObject(int index) {
            return this.values[index];
        }

        @Override
        public String getString(int index) {
            return this.values[index];
        }

    }

    /**
     * Besides getTime and getObject, it also serves getLong by passing the stored Time to
     * CastUtils.toLong.
     */
    private static class TimeDataGetter extends AbsDataGetter {
        private Time[] values;

        private TimeDataGetter() {
        }

        public TimeDataGetter(Time[] values) {
            this.values = values;
        }

        @Override
        public Object getObject(int index) {
            return this.values[index];
        }

        @Override
        public long getLong(int index) {
            return CastUtils.toLong(this.values[index]);
        }

        @Override
        public Time getTime(int index) {
            return this.values[index];
        }
    }

    /**
     * Besides getTimestamp and getObject, it also serves getLong through CastUtils.toLong.
     */
    private static class TimestampDataGetter extends AbsDataGetter {
        private Timestamp[] values;

        private TimestampDataGetter() {
        }

        public TimestampDataGetter(Timestamp[] values) {
            this.values = values;
        }

        @Override
        public Object getObject(int index) {
            return this.values[index];
        }

        @Override
        public long getLong(int index) {
            return CastUtils.toLong(this.values[index]);
        }

        @Override
        public Timestamp getTimestamp(int index) {
            return this.values[index];
        }
    }

    /**
     * Besides getDate and getObject, it also serves getLong through CastUtils.toLong.
     */
    private static class DateDataGetter extends AbsDataGetter {
        private Date[] values;

        private DateDataGetter() {
        }

        public DateDataGetter(Date[] values) {
            this.values = values;
        }

        @Override
        public Object getObject(int index) {
            return this.values[index];
        }

        @Override
        public long getLong(int index) {
            return CastUtils.toLong(this.values[index]);
        }

        @Override
        public Date getDate(int index) {
            return this.values[index];
        }
    }

}

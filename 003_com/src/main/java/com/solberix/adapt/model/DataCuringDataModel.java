/*
 * Copies every cell of a source MetaDataModel into per-column primitive or object arrays up front,
 * then serves all reads and row comparisons from those arrays, spending memory to make access
 * faster. The constructor runs init, which walks the columns in order through cacheCol. Each
 * column is filled with the source's typed getter chosen by targetTypes, then wrapped in a
 * DataGetter that every later getX and compareValue call goes through. The
 * MemoryManagerRestriction created in init is checked before caching, after each primitive column,
 * at intervals of cached object cells, and once more at the end. It is released even when a check
 * throws.
 */
package com.solberix.adapt.model;

import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.record.impl.TimeRecorder;
import com.solberix.api.meta.MetaData;
import com.solberix.api.model.BaseMetaDataModel;
import com.solberix.constant.Type;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.mem.MemoryManagerRestriction;
import com.solberix.mem.MemoryManagerRestrictionFactory;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 用空间换取时间
 */
public class DataCuringDataModel implements BaseMetaDataModel {
    /**
     * Taken from the source model at construction and never replaced.
     */
    private MetaData metaData;
    /**
     * Per-type column stores, indexed [col][row]. For a given col, only the store matching
     * targetTypes[col] gets an array at that index; the other stores stay null there.
     */
    private double[][] doubles;
    private long[][] longs;
    private int[][] ints;
    private String[][] strings;
    private float[][] floats;
    private Date[][] dates;
    private Time[][] times;
    private Timestamp[][] timestamps;
    private boolean[][] booleans;


    /**
     * Type of each column, indexed by column. It picks the store and getter a column uses and the
     * comparison compareValue applies. Columns at or past its length are not cached.
     */
    private Type[] targetTypes;
    /**
     * rowSize and colSize are read from the source model once in init and then never change.
     */
    private int rowSize;
    private int colSize;
    /**
     * One getter per cached column, bound to that column's array, so reads need no type switch.
     * The entry stays null for a column that cacheCol skips.
     */
    private DataGetter[] dataGetters;

    //number of cached objects between two memory checks
    private long memoryCheckGap = 50000L;

    //next serial number for memory check
    private long nextCheckSize = memoryCheckGap;

    /**
     * Running count of object cells (String, Date, Time, Timestamp) cached across all columns so
     * far. objGapCheckMemory compares it with nextCheckSize to decide when an object-store check
     * is due.
     */
    private long objUintCounter = 0L;


    private DataCuringDataModel() {

    }

    /**
     * All data is copied and memory-checked inside this constructor, so a memory restriction
     * exception surfaces here.
     */
    public DataCuringDataModel(MetaDataModel innerDataModel, Type[] targetTypes) {
        this.metaData = innerDataModel.getMetaData();
        this.targetTypes = targetTypes;
        init(innerDataModel);
    }

    private void init(MetaDataModel innerDataModel) {
        this.rowSize = innerDataModel.getRowSize();
        this.colSize = innerDataModel.getColumnSize();

        this.doubles = new double[colSize][];
        this.longs = new long[colSize][];
        this.strings = new String[colSize][];
        this.floats = new float[colSize][];
        this.dates = new Date[colSize][];
        this.times = new Time[colSize][];
        this.timestamps = new Timestamp[colSize][];
        this.booleans = new boolean[colSize][];
        this.ints = new int[colSize][];
        this.dataGetters = new DataGetter[colSize];
        // Times the whole caching pass. The cost is printed only if caching finishes, because the
        // print comes after the try/finally.
        TimeRecorder start = TimeRecorder.create().start();
        int rowSize = innerDataModel.getRowSize();
        MemoryManagerRestriction memoryRestriction = MemoryManagerRestrictionFactory.createMemoryRestriction();
        try {
            // The source model is checked first, before any copy arrays are allocated.
            memoryRestriction.restrictiveWithException(innerDataModel);
            for (int col = 0; col < colSize; col++) {
                // The local rowSize is passed along, so every column array gets the same length.
                cacheCol(innerDataModel, rowSize, col, memoryRestriction);
            }
            // After all columns, the object stores get one more check, because interval checks may
            // have been skipped since the last threshold crossing.
            lastCheck(memoryRestriction);
        } finally {
            // Runs in finally, so the restriction is released even when a check throws mid-column.
            memoryRestriction.release();
        }
        start.printTimeCost("curing dataModel, rowsize:  " + this.rowSize);
    }

    /**
     * Checks only the four object stores. Each primitive store was already checked right after
     * each column of its type was filled.
     */
    private void lastCheck(MemoryManagerRestriction memoryRestriction) {
        memoryRestriction.restrictiveWithException(this.strings);
        memoryRestriction.restrictiveWithException(this.timestamps);
        memoryRestriction.restrictiveWithException(this.times);
        memoryRestriction.restrictiveWithException(this.dates);
        // 其他类型这里不需要检测，目前就检测第一次和这里
    }

    //columnar object[] check Memory
    private void objGapCheckMemory(MemoryManagerRestriction memoryRestriction, long unit, Object[] objects) {
        // Checks run only once the running count passes the threshold. With a gap of 50000, a
        // 30000-row String column leaves the count at 30000, so no check runs. A following
        // 30000-row Date column brings it to 60000, which triggers a check of the dates store and
        // moves the next threshold to 110000.
        if (unit >= nextCheckSize) {
            memoryRestriction.restrictiveWithException(objects);
            nextCheckSize = unit + memoryCheckGap;
        }

    }

    private void cacheCol(MetaDataModel innerDataModel, int rowSize, int col, MemoryManagerRestriction memoryRestriction) {
        // Columns with no entry in targetTypes are left uncached with no getter.
        if (col >= this.targetTypes.length) {
            return;
        }
        if (Type.Double.equals(this.targetTypes[col])) {
            this.doubles[col] = new double[rowSize];
            for (int row = 0; row < rowSize; row++) {
                double result = innerDataModel.getDouble(row, col);
                // Values NullUtils.isIllegal rejects are stored as -Double.MAX_VALUE, the same
                // value EmptyMetaDataModel returns for doubles.
                if (NullUtils.isIllegal(result)) {
                    this.doubles[col][row] = -Double.MAX_VALUE;
                } else
                    this.doubles[col][row] = result;
            }
            // Checks the whole doubles store, meaning every double column cached so far, not just
            // this one.
            memoryRestriction.restrictiveWithException(this.doubles);
            this.dataGetters[col] = DataGetterCreator.createDouble(this.doubles[col]);
        } else if (Type.Long.equals(this.targetTypes[col])) {
            this.longs[col] = new long[rowSize];
            for (int row = 0; row < rowSize; row++) {
                this.longs[col][row] = innerDataModel.getLong(row, col);
            }
            memoryRestriction.restrictiveWithException(this.longs);
            this.dataGetters[col] = DataGetterCreator.createLong(this.longs[col]);
        } else if (Type.Int.equals(this.targetTypes[col])) {
            this.ints[col] = new int[rowSize];
            for (int row = 0; row < rowSize; row++) {
                this.ints[col][row] = innerDataModel.getInt(row, col);
            }
            memoryRestriction.restrictiveWithException(this.ints);
            this.dataGetters[col] = DataGetterCreator.createInt(this.ints[col]);
        } else if (Type.String.equals(this.targetTypes[col])) {
            this.strings[col] = new String[rowSize];
            for (int row = 0; row < rowSize; row++) {
                this.strings[col][row] = innerDataModel.getString(row, col);
                // Each object cell counts once toward the interval check that follows the loop.
                objUintCounter++;
            }
            // The check runs only after the whole column is filled, so one large column can pass
            // the threshold by up to its row count before it is checked.
            objGapCheckMemory(memoryRestriction, objUintCounter, strings);
            this.dataGetters[col] = DataGetterCreator.createString(this.strings[col]);
        } else if (Type.Float.equals(this.targetTypes[col])) {
            this.floats[col] = new float[rowSize];
            for (int row = 0; row < rowSize; row++) {
                float result = innerDataModel.getFloat(row, col);
                if (NullUtils.isIllegal(result)) {
                    // Rejected float values are stored as -Float.MAX_VALUE, matching the double
                    // case above.
                    this.floats[col][row] = -Float.MAX_VALUE;
                } else
                    this.floats[col][row] = result;
            }
            memoryRestriction.restrictiveWithException(this.floats);
            this.dataGetters[col] = DataGetterCreator.createFloat(this.floats[col]);
        } else if (Type.Date.equals(this.targetTypes[col])) {
            this.dates[col] = new Date[rowSize];
            for (int row = 0; row < rowSize; row++) {
                this.dates[col][row] = innerDataModel.getDate(row, col);
                objUintCounter++;
            }
            objGapCheckMemory(memoryRestriction, objUintCounter, dates);
            this.dataGetters[col] = DataGetterCreator.createDate(this.dates[col]);
        } else if (Type.Time.equals(this.targetTypes[col])) {
            this.times[col] = new Time[rowSize];
            for (int row = 0; row < rowSize; row++) {
                this.times[col][row] = innerDataModel.getTime(row, col);
                objUintCounter++;
            }
            objGapCheckMemory(memoryRestriction, objUintCounter, times);
            this.dataGetters[col] = DataGetterCreator.createTime(this.times[col]);
        } else if (Type.Timestamp.equals(this.targetTypes[col])) {
            this.timestamps[col] = new Timestamp[rowSize];
            for (int row = 0; row < rowSize; row++) {
                this.timestamps[col][row] = innerDataModel.getTimestamp(row, col);
                objUintCounter++;
            }
            objGapCheckMemory(memoryRestriction, objUintCounter, timestamps);
            this.dataGetters[col] = DataGetterCreator.createTimestamp(this.timestamps[col]);
        }else if (Type.Bool.equals(this.targetTypes[col])) {
            this.booleans[col] = new boolean[rowSize];
            for (int row = 0; row < rowSize; row++) {
                this.booleans[col][row] = innerDataModel.getBoolean(row, col);
            }
            memoryRestriction.restrictiveWithException(this.booleans);
            this.dataGetters[col] = DataGetterCreator.createBoolean(this.booleans[col]);
        }
    }


    @Override
    public int getColumnSize() {
        return this.colSize;
    }

    @Override
    public int getRowSize() {
        return this.rowSize;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        // Compares two rows of one column with the CompareUtils method for that column's type,
        // reading both values through the column's getter. Double and float columns therefore
        // compare their stored sentinels like ordinary values.
        switch (this.targetTypes[column]) {
            case Double: {
                return CompareUtils.compareDouble(this.dataGetters[column].getDouble(row1), this.dataGetters[column].getDouble(row2));
            }
            case Long:
                return CompareUtils.compareLong(this.dataGetters[column].getLong(row1), this.dataGetters[column].getLong(row2));
            case Int:
                return CompareUtils.compareInt(this.dataGetters[column].getInt(row1), this.dataGetters[column].getInt(row2));
            case String:
                return CompareUtils.compare(this.dataGetters[column].getString(row1), this.dataGetters[column].getString(row2));
            case Time:
                return CompareUtils.compare(this.dataGetters[column].getTime(row1), this.dataGetters[column].getTime(row2));
            case Date:
                return CompareUtils.compare(this.dataGetters[column].getDate(row1), this.dataGetters[column].getDate(row2));
            case Timestamp:
                return CompareUtils.compare(this.dataGetters[column].getTimestamp(row1), this.dataGetters[column].getTimestamp(row2));
            case Bool:
                return CompareUtils.compareBool(this.dataGetters[column].getBoolean(row1), this.dataGetters[column].getBoolean(row2));
            case Float:
                return CompareUtils.compareFloat(this.dataGetters[column].getFloat(row1), this.dataGetters[column].getFloat(row2));
            default:
                // Reached for any Type that has no store in this class.
                throw new UnsupportedEngineException("unsupport data type" + this.targetTypes[column]);
        }

    }

    @Override
    public boolean getBoolean(int row, int col) {
        return this.dataGetters[col].getBoolean(row);
    }

    @Override
    public int getInt(int row, int col) {
        // Reading a column as a different numeric type, such as getInt on a long column, converts
        // through that column getter's CastUtils call instead of failing.
        return this.dataGetters[col].getInt(row);
    }

    @Override
    public long getLong(int row, int col) {
        return this.dataGetters[col].getLong(row);
    }

    @Override
    public float getFloat(int row, int col) {
        return this.dataGetters[col].getFloat(row);
    }

    @Override
    public double getDouble(int row, int col) {
        return this.dataGetters[col].getDouble(row);
    }

    @Override
    public String getString(int row, int col) {
        return this.dataGetters[col].getString(row);
    }

    @Override
    public Date getDate(int row, int col) {
        return this.dataGetters[col].getDate(row);
    }

    @Override
    public Time getTime(int row, int col) {
        return this.dataGetters[col].getTime(row);
    }

    @Override
    public Timestamp getTimestamp(int row, int col) {
        return this.dataGetters[col].getTimestamp(row);
    }

    @Override
    public Object getObject(int row, int col) {
        // Primitive columns come back boxed through CastUtils.toObject, or autoboxed for booleans.
        return dataGetters[col].getObject(row);
    }

    @Override
    public Object getOriginObject(int row, int column) {
        // Only the cured values are kept, so the source's original objects cannot be returned.
        throw new UnsupportedOperationException("DataCuringDataModel Unsupported getOriginObject");
    }

    @Override
    public MetaData getMetaData() {
        return this.metaData;
    }

}

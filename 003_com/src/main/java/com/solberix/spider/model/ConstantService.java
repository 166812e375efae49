/*
 * Serves one constant value for every row of a column of a given length. The constructor converts
 * the value once, according to the column type, into the primitive caches and a boxed object, so
 * every typed getter is just a field read. Numeric types also fill cachedDouble, and date types
 * also fill cachedLong.
 */
package com.solberix.spider.model;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.constant.Type;
import com.solberix.constant.TypeVoidVisitor;
import com.solberix.utils.CastUtils;

import java.io.IOException;

class ConstantService<T> extends AbstractColReadService<T> {
    private boolean cachedBool;
    private int cachedInt;
    private float cachedFloat;
    private long cachedLong;
    private double cachedDouble;
    private Object cachedObject;
    private Type type;

    private int rowCount;

    private boolean isNull;

    ConstantService(Object value, Type type, int rowCount) {
        this.type = type;
        this.rowCount = rowCount;
        // Null is recorded from the raw value before any cast, so isDetailValueNull reflects the
        // input, not the cast result.
        this.isNull = value == null;
        initCacheValue(value, type);
    }

    /**
     * Only the caches for the visited type are filled; the rest keep Java defaults. Example: type
     * Int with value 5 sets cachedInt to 5, cachedDouble to 5.0 and a boxed object, while
     * getLongDetailValue returns 0 and getFloatDetailValue returns 0.0.
     */
    private void initCacheValue(Object value, Type type) {
        type.acceptVoid(new TypeVoidVisitor() {
            @Override
            public void visitBool() {
                cachedBool = CastUtils.toBoolean(value);
                cachedObject = cachedBool;
            }

            @Override
            public void visitInt() {
                cachedInt = CastUtils.toInt(value);
                cachedDouble = CastUtils.toDouble(cachedInt);
                cachedObject = CastUtils.toObject(cachedInt);
            }

            @Override
            public void visitFloat() {
                cachedFloat = CastUtils.toFloat(value);
                cachedDouble = CastUtils.toDouble(cachedFloat);
                cachedObject = CastUtils.toObject(cachedFloat);
            }

            @Override
            public void visitLong() {
                cachedLong = CastUtils.toLong(value);
                cachedDouble = CastUtils.toDouble(cachedLong);
                cachedObject = CastUtils.toObject(cachedLong);
            }

            @Override
            public void visitDouble() {
                cachedDouble = CastUtils.toDouble(value);
                cachedObject = CastUtils.toObject(cachedDouble);
            }

            @Override
            public void visitString() {
                // Strings are kept as given, so only getDetailValue carries them; the numeric
                // getters return defaults.
                cachedObject = value;
            }

            @Override
            public void visitDate() {
                // Date, time and timestamp keep the original object and also a long from
                // CastUtils, which getLongDetailValue serves.
                cachedObject = value;
                cachedLong = CastUtils.toLong(CastUtils.toDate(value));
            }

            @Override
            public void visitTime() {
                cachedObject = value;
                cachedLong = CastUtils.toLong(CastUtils.toTime(value));
            }

            @Override
            public void visitTimestamp() {
                cachedObject = value;
                cachedLong = CastUtils.toLong(CastUtils.toTimestamp(value));
            }
        });
    }

    @Override
    public T getDetailValue(int row) {
        return (T) cachedObject;
    }

    @Override
    public boolean getBoolDetailValue(int row) {
        return cachedBool;
    }

    @Override
    public int getIntDetailValue(int row) {
        return cachedInt;
    }

    @Override
    public float getFloatDetailValue(int row) {
        return cachedFloat;
    }

    @Override
    public long getLongDetailValue(int row) {
        return cachedLong;
    }

    @Override
    public double getDoubleDetailValue(int row) {
        return cachedDouble;
    }

    @Override
    public boolean isDetailValueNull(int row) {
        return isNull;
    }


    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public boolean hasGVI() {
        return false;
    }

    @Override
    public int compare(int row1, int row2) {
        // Every row holds the same value, so any two rows compare equal.
        return 0;
    }

    /**
     * Holds no resources, so closing does nothing.
     */
    @Override
    public void close() throws IOException {

    }
}

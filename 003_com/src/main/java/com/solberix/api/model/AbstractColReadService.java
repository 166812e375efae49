/*
 * Gives column readers default behaviour. The typed detail getters read the boxed value from
 * getDetailValue and convert it with CastUtils, and the typed group getters do the same with
 * getGroupValue. A subclass that overrides getDetailValue therefore gets every typed read and the
 * null check with it. The object reads, the group shape methods and the group value index read
 * throw UnsupportedOperationException with the concrete class name until a subclass overrides
 * them.
 */
package com.solberix.api.model;

import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.utils.CastUtils;
import com.solberix.utils.data.NullUtils;

/**
 * Base of column readers. Typed detail and group reads are derived from the object reads, so a
 * reader only needs getDetailValue (and, if it has groups, the group methods). Readers without
 * groups or indexes reject those reads.
 */
public abstract class AbstractColReadService<T> implements ColReadService<T> {

    /**
     * By default this throws, and isDetailValueNull and all five typed detail getters call it, so
     * all of them throw too until a subclass overrides this method.
     */
    @Override
    public T getDetailValue(int row) {
        throw new UnsupportedOperationException(getClass().getName() + " has no detail values");
    }

    @Override
    public boolean isDetailValueNull(int row) {
        // The check runs on the boxed value, so it costs a full read of the row.
        return NullUtils.isValueNull(getDetailValue(row));
    }

    @Override
    public boolean getBoolDetailValue(int row) {
        // Each typed read fetches the object and converts it, so CastUtils decides what a null or
        // an unconvertible value becomes.
        return CastUtils.toBoolean(getDetailValue(row));
    }

    @Override
    public int getIntDetailValue(int row) {
        return CastUtils.toInt(getDetailValue(row));
    }

    @Override
    public float getFloatDetailValue(int row) {
        return CastUtils.toFloat(getDetailValue(row));
    }

    @Override
    public long getLongDetailValue(int row) {
        return CastUtils.toLong(getDetailValue(row));
    }

    @Override
    public double getDoubleDetailValue(int row) {
        return CastUtils.toDouble(getDetailValue(row));
    }

    /**
     * getGroupIndexByRow and groupSize do not call getGroupValue, so a reader with groups has to
     * override all three, or any it leaves out still throw.
     */
    @Override
    public int getGroupIndexByRow(int row) {
        throw new UnsupportedOperationException(getClass().getName() + " has no groups");
    }

    @Override
    public int groupSize() {
        throw new UnsupportedOperationException(getClass().getName() + " has no groups");
    }

    @Override
    public T getGroupValue(int groupIndex) {
        throw new UnsupportedOperationException(getClass().getName() + " has no groups");
    }

    @Override
    public boolean getBoolGroupValue(int groupIndex) {
        // The group getters wrap getGroupValue in the same way that the detail getters wrap
        // getDetailValue.
        return CastUtils.toBoolean(getGroupValue(groupIndex));
    }

    @Override
    public int getIntGroupValue(int groupIndex) {
        return CastUtils.toInt(getGroupValue(groupIndex));
    }

    @Override
    public float getFloatGroupValue(int groupIndex) {
        return CastUtils.toFloat(getGroupValue(groupIndex));
    }

    @Override
    public long getLongGroupValue(int groupIndex) {
        return CastUtils.toLong(getGroupValue(groupIndex));
    }

    @Override
    public double getDoubleGroupValue(int groupIndex) {
        return CastUtils.toDouble(getGroupValue(groupIndex));
    }

    @Override
    public GroupValueIndex getGVIByIndex(int index) {
        throw new UnsupportedOperationException(getClass().getName() + " has no group value indexes");
    }
}

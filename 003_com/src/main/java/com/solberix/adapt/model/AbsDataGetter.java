/*
 * Subclasses override just the accessors for the type they store, and every other accessor falls
 * through to these defaults. Each default ignores the index and throws, naming the runtime class
 * through getClass().getSimpleName(), so the message shows the concrete getter, not this base
 * class. For example, a subclass named LongGetter asked getString(3) throws "LongGetter can not
 * get string". Callers must know the column's type in advance, because these defaults give no way
 * to ask whether a getter supports an accessor.
 */
package com.solberix.adapt.model;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Base of the typed getters: every accessor that a getter's stored type cannot answer throws
 * UnsupportedOperationException.
 */
public abstract class AbsDataGetter implements DataGetter {
    private static final long serialVersionUID = 1L;

    @Override
    public boolean getBoolean(int index) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not get boolean");
    }

    @Override
    public long getLong(int index) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not get long");
    }

    @Override
    public int getInt(int index) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not get int");
    }

    @Override
    public double getDouble(int index) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not get double");
    }

    @Override
    public String getString(int index) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not get string");
    }

    @Override
    public float getFloat(int index) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not get float");
    }

    @Override
    public Time getTime(int index) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not get time");
    }

    @Override
    public Date getDate(int index) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not get date");
    }

    @Override
    public Timestamp getTimestamp(int index) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " can not get timestamp");
    }
}

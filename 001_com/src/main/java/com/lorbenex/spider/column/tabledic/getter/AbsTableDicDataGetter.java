/*
 * Gives every TableDicDataGetter accessor a default that throws UnsupportedOperationException.
 * Each typed getter overrides only the reads its stored type can serve, and any other read fails
 * with that exception.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract class AbsTableDicDataGetter implements TableDicDataGetter {
    /**
     * Read from client configuration each time a getter is built. StringTableDicDataGetter creates
     * its entry cache only when the dictionary has fewer entries than this.
     */
    protected final int MAX_LOAD_KEY_SIZE = ClientConfig.INSTANCE.getInt(ClientPropertyKey.COLUMN_MAX_LOAD_DICTIONARY_KEY_SIZE);

    /**
     * Default for every accessor below: the stored type does not support this read.
     */
    @Override
    public boolean getBoolean(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDouble(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getObject(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Time getTime(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getDate(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Timestamp getTimestamp(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] getBytes(int groupIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte getByte(int groupIndex) {
        throw new UnsupportedOperationException();
    }

}

/*
 * Holds the inputs of an increase load: the rows, the table type info, the increase options and a
 * base thread count. IncreaseStrategy takes the table name from the options, so the options must
 * be non-null before it builds extension info.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.engine.data.writing.RowIterator;
import com.solberix.engine.data.writing.TableTypeInfo;
import com.solberix.spider.client.load.IncreaseLoadOptions;
import com.solberix.spider.impl.load.TableLoadArgs;

public class IncreaseArgs implements TableLoadArgs {
    private RowIterator rowIterator;
    /**
     * Unlike the other fields, the type info is final and cannot be replaced after construction.
     */
    private final TableTypeInfo info;
    private IncreaseLoadOptions increaseLoadOptions;
    private int baseThreadSize;

    public IncreaseArgs(RowIterator rowIterator, TableTypeInfo info, IncreaseLoadOptions increaseLoadOptions, int baseThreadSize) {
        this.rowIterator = rowIterator;
        this.info = info;
        this.increaseLoadOptions = increaseLoadOptions;
        this.baseThreadSize = baseThreadSize;
    }

    public TableTypeInfo getInfo() {
        return info;
    }

    public RowIterator getRowIterator() {
        return rowIterator;
    }

    public void setRowIterator(RowIterator rowIterator) {
        this.rowIterator = rowIterator;
    }

    public IncreaseLoadOptions getIncreaseLoadOptions() {
        return increaseLoadOptions;
    }

    public void setIncreaseLoadOptions(IncreaseLoadOptions increaseLoadOptions) {
        this.increaseLoadOptions = increaseLoadOptions;
    }


    public int getBaseThreadSize() {
        return baseThreadSize;
    }

    public void setBaseThreadSize(int baseThreadSize) {
        this.baseThreadSize = baseThreadSize;
    }
}

package com.fr.esd.data;

import com.fr.general.data.DataModel;

import java.util.function.Supplier;

/**
 * A cached data set result: the data model and when it was produced.
 */
public class DataModelValue implements Supplier<DataModel> {

    private final DataModel dataModel;

    private final long createTime;

    public DataModelValue(DataModel dataModel) {
        this.dataModel = dataModel;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public DataModel get() {
        return dataModel;
    }

    /**
     * When the value was cached, in epoch milliseconds.
     */
    public long getCreateTime() {
        return createTime;
    }
}

/*
 * Successful result whose payload is a DataPipeline of blocks; getPipeline returns the object
 * stored by SuccessResult.
 */
package com.lorbenex.polars.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对应{@link DataPipeline}接口
 */
public class DataResult extends SuccessResult<DataPipeline> {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataResult.class);

    public DataResult(String desc, DataPipeline pipeline) {
        super(desc, pipeline);
    }

    public DataPipeline getPipeline() {
        return obj;
    }

}

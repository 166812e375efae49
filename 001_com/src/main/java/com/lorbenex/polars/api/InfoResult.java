/*
 * Successful result for an information request, carrying a plain string that getInfo returns as
 * stored.
 */
package com.lorbenex.polars.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 对应于信息请求的结果
 */
public class InfoResult extends SuccessResult<String> {

    private static final Logger LOGGER = LoggerFactory.getLogger(InfoResult.class);

    public InfoResult(String desc, String info) {
        super(desc, info);
    }

    public String getInfo() {
        return obj;
    }

}

/*
 * A successful Result carrying a boolean. The value is boxed into the inherited obj field and read
 * back by getValue.
 */
package com.lorbenex.polars.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BoolResult extends SuccessResult<Boolean> {
    private static final Logger LOGGER = LoggerFactory.getLogger(BoolResult.class);

    public BoolResult(String desc, boolean b) {
        super(desc, b);
    }

    public Boolean getValue() {
        return obj;
    }
}

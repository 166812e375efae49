/*
 * A closeable lifecycle holder whose start0 is empty, so starting it starts no inner services.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.BaseCloseable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InnerServiceManager extends BaseCloseable {
    private static final Logger LOGGER = LoggerFactory.getLogger(InnerServiceManager.class);
    @Override
    protected void start0() {

    }
}

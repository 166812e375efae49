/*
 * Integer codes for sink failures: 100 for a suspended sink, 101 for a missing table.
 */
package com.lorbenex.polars.lake.expand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SinkErrorCode {
    private static final Logger LOGGER = LoggerFactory.getLogger(SinkErrorCode.class);
    public static final int SINK_SUSPEND = 100;
    public static final int TABLE_NOT_EXIST = 101;

}

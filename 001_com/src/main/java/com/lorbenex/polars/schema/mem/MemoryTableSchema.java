/*
 * Declares a class whose only member is a static logger.
 */
package com.lorbenex.polars.schema.mem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryTableSchema {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryTableSchema.class);


}

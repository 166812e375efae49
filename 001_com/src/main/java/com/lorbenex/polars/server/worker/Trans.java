/*
 * Holds only a static SLF4J logger bound to this class.
 */
package com.lorbenex.polars.server.worker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Trans {
    private final static Logger LOGGER = LoggerFactory.getLogger(Trans.class);
}

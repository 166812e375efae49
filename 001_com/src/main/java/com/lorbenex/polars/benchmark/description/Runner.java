/*
 * Declares a class whose only member is an SLF4J logger bound to itself.
 */
package com.lorbenex.polars.benchmark.description;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Runner {
    private static final Logger LOGGER = LoggerFactory.getLogger(Runner.class);
}

/*
 * Declares a class logger and nothing else.
 */
package com.lorbenex.polars.record.model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PathUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(PathUtils.class);
}

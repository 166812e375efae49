/*
 * Holds a logger for the class and no other state or behaviour.
 */
package com.lorbenex.polars.experiment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertRowHelper{
    private static final Logger LOGGER = LoggerFactory.getLogger(InsertRowHelper.class);
}

/*
 * Holds the predefined operation types; CMD is the only one declared here, and it is created when
 * the class loads.
 */
package com.lorbenex.polars.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OperationTypes {
    private static final Logger LOGGER = LoggerFactory.getLogger(OperationTypes.class) ;
    public static OperationType CMD = new OperationType("CMD", "175bb81a-2abf-4993-9e9a-367aa16caad1");
}

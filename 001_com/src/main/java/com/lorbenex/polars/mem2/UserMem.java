/*
 * Memory area whose behaviour all comes from SuperMemArea; the one-argument constructor names it
 * "Task Mem".
 */
package com.lorbenex.polars.mem2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserMem extends SuperMemArea {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserMem.class);

    public UserMem(String name, long maxCapacity) {
        super(name, maxCapacity);
    }

    public UserMem(long maxCapacity) {
        super("Task Mem", maxCapacity);
    }

}

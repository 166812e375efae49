/*
 * Decides from a BottleStatus which operations a bottle allows: entries are accepted in two
 * states, flushing in one.
 */
package com.lorbenex.polars.lake.expand;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BottleStatusHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(BottleStatusHelper.class);

    public static boolean canAcceptEntry(BottleStatus bottleStatus) {
        // Only STARTED and SUSPEND return true. A null status throws NullPointerException.
        if (bottleStatus.equals(BottleStatus.STARTED) || bottleStatus.equals(BottleStatus.SUSPEND)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean canFlush(BottleStatus bottleStatus) {
        // A SUSPEND bottle still accepts entries but cannot flush.
        if (bottleStatus.equals(BottleStatus.STARTED)) {
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Supplies the current time in milliseconds through its single method, currentMs.
 */
package com.lorbenex.polars.tools;

public interface DetectorClock {

    long currentMs();

}

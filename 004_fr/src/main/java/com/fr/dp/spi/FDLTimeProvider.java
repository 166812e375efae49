/*
 * Supplies the current timestamp as a long through one method.
 */
package com.fr.dp.spi;

public interface FDLTimeProvider {

    long getCurrentTimeStamp();
}

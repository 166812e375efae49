/*
 * Lets a running engine task report its current memory figure.
 */
package com.solberix.utils.engine;

public interface EngineTaskInfoProvider {
    long getCurrentMemory();
}

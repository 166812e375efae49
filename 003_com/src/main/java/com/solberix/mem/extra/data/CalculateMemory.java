/*
 * Contract exposing two byte figures as ints: a basic count and a delta count.
 */
package com.solberix.mem.extra.data;

public interface CalculateMemory {
    int getBasicBytes();

    int getDeltaBytes();
}

/*
 * Iterator of GroupEntry values that also reports a total count and a readiness flag.
 */
package com.solberix.booster.map;

import java.util.Iterator;

public interface DimensionIterator extends Iterator<GroupEntry> {
    int countOfAll();

    boolean isReady();
}

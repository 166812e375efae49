/*
 * Holds the typed key under which a session's PerformPointContainer is stored and looked up.
 */
package com.solberix.performance.perform;

import com.solberix.perform.PerformKey;

public class PerformCommonConstants {


    public static class DefaultKey {
        public static final PerformKey<PerformPointContainer> RECORD_CONTAINER = new PerformKey<>("RECORD_CONTAINER", PerformPointContainer.class);

    }
}

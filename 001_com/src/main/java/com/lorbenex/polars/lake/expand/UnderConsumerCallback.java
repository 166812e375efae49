/*
 * Receives the outcome of a consume pass through afterConsume.
 */
package com.lorbenex.polars.lake.expand;

import java.util.List;
import java.util.Map;

public interface UnderConsumerCallback {
    /**
     * Bundles error text keyed by serial, the list of successful items, and a mapping from entry
     * to source for one callback.
     */
    class CallBackInfo{
        private final Map<String,String> serials2ErrorMap;
        private final List<String> success;
        private final Map<String,String> entry2source;

        public CallBackInfo(Map<String, String> serials2ErrorMap, List<String> success, Map<String, String> entry2source) {
            this.serials2ErrorMap = serials2ErrorMap;
            this.success = success;
            this.entry2source = entry2source;
        }
    }

    void afterConsume(CallBackInfo info);
}

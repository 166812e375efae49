package com.lorbenex.polars.lake.expand;

import java.util.List;
import java.util.Map;

/**
 * Hands fresh bottle entries to the monitor of each bottle's interval.
 */
public interface BottleMonitorManager {

    /**
     * @param bottles entries by bottle key
     */
    void notify(Map<String, List<Entry>> bottles);
}

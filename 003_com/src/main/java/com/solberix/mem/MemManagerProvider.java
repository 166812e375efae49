package com.solberix.mem;

import com.fr.stable.fun.mark.Selectable;

/**
 * A provider should be aware of some context, so it should bind a {@link MemManager} for usage.
 */
public interface MemManagerProvider extends Selectable {
    String XML_TAG = "MemManagerProvider";
    /**
     * API level that AbstractMemManagerProvider returns from currentAPILevel.
     */
    int CURRENT_LEVEL = 1;

    MemManager getMemManager();

    void setUp();
}

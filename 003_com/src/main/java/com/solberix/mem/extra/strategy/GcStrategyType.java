/*
 * Labels for DefaultGcMemStrategy decisions. toString returns the tag, so log lines show it, with
 * a down or up arrow marking whether the max was lowered or raised.
 */
package com.solberix.mem.extra.strategy;

public enum GcStrategyType {
    MAJOR_TRIGGER("major trigger"),
    MAJOR_UPDATE_DOWN("major update\u2193"),
    MAJOR_UPDATE_UP("major update\u2191"),
    MINOR_UPDATE_UP("minor update\u2191"),
    MINOR_TRIGGER("minor trigger"),
    MINOR_UPDATE_DOWN("minor update\u2193");

    private String tag;

    GcStrategyType(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return tag;
    }
}

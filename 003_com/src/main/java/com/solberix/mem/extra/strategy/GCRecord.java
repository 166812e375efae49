/*
 * Mutable snapshot of one GC event: start time in milliseconds, major or minor type, and
 * old-generation bytes before and after. DefaultGcMemStrategy fills it from GC messages and also
 * builds projected or placeholder records by hand.
 */
package com.solberix.mem.extra.strategy;

import com.fr.decision.system.monitor.gc.event.GcEvent;

public class GCRecord {
    /**
     * unit: ms
     */
    private long time;
    /**
     * gc type: minor or full
     */
    private GcEvent gcType;
    /**
     * unit: byte
     */
    private long oldBeforeGC;
    /**
     * unit: byte
     */
    private long oldAfterGC;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public GcEvent getGcType() {
        return gcType;
    }

    public void setGcType(GcEvent gcType) {
        this.gcType = gcType;
    }

    public long getOldBeforeGC() {
        return oldBeforeGC;
    }

    public void setOldBeforeGC(long oldBeforeGC) {
        this.oldBeforeGC = oldBeforeGC;
    }

    public long getOldAfterGC() {
        return oldAfterGC;
    }

    public void setOldAfterGC(long oldAfterGC) {
        this.oldAfterGC = oldAfterGC;
    }
}

package com.fr.decision.system.monitor.gc.log;

import java.io.Serializable;

/**
 * 一次垃圾回收的信息: 开始时间及回收前后老年代的占用
 */
public class GcInfoMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long gcStartTime;
    private final long oldBeforeUsed;
    private final long oldAfterUsed;

    /**
     * @param gcStartTime   回收开始的时间, 毫秒
     * @param oldBeforeUsed 回收前老年代占用, KB
     * @param oldAfterUsed  回收后老年代占用, KB
     */
    public GcInfoMessage(long gcStartTime, long oldBeforeUsed, long oldAfterUsed) {
        this.gcStartTime = gcStartTime;
        this.oldBeforeUsed = oldBeforeUsed;
        this.oldAfterUsed = oldAfterUsed;
    }

    public long getGcStartTime() {
        return gcStartTime;
    }

    /**
     * @return 回收前老年代占用, KB
     */
    public long getOldBeforeUsed() {
        return oldBeforeUsed;
    }

    /**
     * @return 回收后老年代占用, KB
     */
    public long getOldAfterUsed() {
        return oldAfterUsed;
    }
}

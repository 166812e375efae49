package com.fr.decision.system.monitor.gc.event;

import com.fr.decision.system.monitor.gc.log.GcInfoMessage;
import com.fr.event.Event;

/**
 * 一次垃圾回收结束的事件, 参数为这次回收的信息
 */
public enum GcEvent implements Event<GcInfoMessage> {

    /**
     * 老年代(全量)回收
     */
    MAJOR_GC,

    /**
     * 新生代回收
     */
    MINOR_GC
}

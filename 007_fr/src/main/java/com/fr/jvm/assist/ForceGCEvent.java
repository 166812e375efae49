/*
 * Events for a forced garbage collection, one before it and one for each outcome, with no payload.
 */
package com.fr.jvm.assist;

import com.fr.event.Event;
import com.fr.event.Null;

/**
 * 强制 GC 前后的事件
 */
public enum ForceGCEvent implements Event<Null> {

    BEFORE_GC,

    GC_SUCCEED,

    GC_FAILED
}

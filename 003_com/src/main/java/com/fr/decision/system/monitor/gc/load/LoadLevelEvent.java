/*
 * A single event constant, fired with a LoadLevelWrapper that holds the new level.
 */
package com.fr.decision.system.monitor.gc.load;

import com.fr.event.Event;

/**
 * 内存负载等级变化
 */
public enum LoadLevelEvent implements Event<LoadLevelWrapper> {
    CHANGE
}

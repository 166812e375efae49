/*
 * Event<String> constants for realtime jobs; BEFORE_START is the only one.
 */
package com.fr.dp.integration.core.job.event;

import com.fr.event.Event;

public enum RealtimeJobEvent implements Event<String> {
    
    BEFORE_START,
    ;
}

/*
 * Session lifecycle events, creation and release, each carrying a String payload.
 */
package com.fr.stable.web;

import com.fr.event.Event;

/**
 * SESSIONID 事件
 */
public enum SessionEvent implements Event<String> {
    
    CREATE, RELEASE;
}

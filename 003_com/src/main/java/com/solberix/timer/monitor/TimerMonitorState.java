package com.solberix.timer.monitor;

import java.util.Locale;

/**
 * Whether the timer monitor runs. Stored as text: parse(toText()) gives the state back.
 */
public enum TimerMonitorState {
    ON,
    OFF;

    public String toText() {
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Unknown or empty text gives OFF.
     */
    public static TimerMonitorState parse(String text) {
        if (text != null) {
            for (TimerMonitorState state : values()) {
                if (state.toText().equalsIgnoreCase(text.trim())) {
                    return state;
                }
            }
        }
        return OFF;
    }
}

package com.solberix.update.schedule.meta;

/**
 * How an update was triggered: by a user, or automatically (by a schedule or an upstream event).
 */
public enum TriggerMode {
    MANUAL,
    AUTO
}

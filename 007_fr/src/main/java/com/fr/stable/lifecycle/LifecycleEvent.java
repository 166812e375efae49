package com.fr.stable.lifecycle;

/**
 * Points of a lifecycle that listeners can wait for.
 */
public enum LifecycleEvent {
    BeforeStart,
    AfterStart,
    BeforeStop,
    AfterStop
}

package com.fr.esd.core.engine.schedule;

/**
 * What a schedule task does to a cached value.
 */
public enum Behaviour {
    UPDATING,
    INVALIDATING,
    TERMINATING
}

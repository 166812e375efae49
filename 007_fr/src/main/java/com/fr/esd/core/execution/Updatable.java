package com.fr.esd.core.execution;

import java.util.Calendar;

/**
 * Something refreshed on a schedule: it tells when to update next, and when its value is stale or
 * should be dropped for good.
 *
 * @param <K> the key of what is refreshed
 */
public interface Updatable<K> {

    /**
     * The key of what is refreshed.
     */
    K getKey();

    /**
     * @return when the next update is due, null for none
     */
    Calendar nextUpdateTime();

    /**
     * @return whether the value is stale now
     */
    boolean timeToInvalid();

    /**
     * @return whether updating should stop for good
     */
    boolean timeToTerminal();
}

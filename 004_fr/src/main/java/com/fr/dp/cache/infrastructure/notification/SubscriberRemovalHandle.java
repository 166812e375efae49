/*
 * Functional interface with a single no-argument remove(), so a lambda can implement it.
 */
package com.fr.dp.cache.infrastructure.notification;

@FunctionalInterface
public interface SubscriberRemovalHandle {
    void remove();
}

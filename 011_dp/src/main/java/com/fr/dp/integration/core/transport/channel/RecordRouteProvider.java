package com.fr.dp.integration.core.transport.channel;

/**
 * Chooses the topic a record goes to.
 */
@FunctionalInterface
public interface RecordRouteProvider<T> {

    String route(T record);
}

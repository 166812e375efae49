/*
 * Minimal contract for posting events and adding or removing the subscribers that receive them.
 */
package com.lorbenex.polars.core.bus;

public interface Bus {

    void post(Event event);

    void register(Subscriber subscriber);

    void unregister(Subscriber subscriber);

}

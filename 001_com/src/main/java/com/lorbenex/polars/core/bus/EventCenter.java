/*
 * Process-wide entry point to one shared Bus, a MiniCooper built when this class initializes.
 * Every post goes straight to that bus. Registration goes through a name-keyed registry, so each
 * subscriber name can be held by at most one subscriber at a time. The register and unregister
 * methods are synchronized on the class, which keeps the registry and the bus in step; post takes
 * no lock and never reads the registry.
 */
package com.lorbenex.polars.core.bus;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventCenter  {

    private static final Logger LOGGER = LoggerFactory.getLogger(EventCenter.class);

    /**
     * Created once during class initialization, so every caller in the process shares the same bus
     * and its executors.
     */
    private static final Bus INSTANCE = new MiniCooper();

    /**
     * Name to subscriber, guarded by the class lock that the synchronized static methods hold;
     * this plain HashMap must not be touched outside them.
     */
    private static final Map<String, Subscriber> subscribers = new HashMap<>();

    public static void post(@NotNull Event event) {
        INSTANCE.post(event);
    }

    /**
     * The name is checked before anything else, so a duplicate leaves the bus untouched and
     * returns false; on success the subscriber is added to the bus first and then recorded under
     * its name.
     */
    public synchronized static boolean register(@NotNull Subscriber subscriber) {
        String subscriberName = subscriber.getName();
        LOGGER.info("Try to register subscriber:" + subscriberName);
        if (!subscribers.containsKey(subscriberName)) {
            INSTANCE.register(subscriber);
            subscribers.put(subscriberName, subscriber);
            LOGGER.info("Register subscriber:[{}] successfully", subscriberName);
            return true;
        } else {
            LOGGER.warn("Subscriber:[{}] exist in center.Can not register it again.", subscriberName);
            return false;
        }
    }

    /**
     * Unknown names are only logged and return false; a known name is removed from the bus first
     * and then dropped from the registry.
     */
    public synchronized static boolean unregister(@NotNull String subscriberName) {
        LOGGER.info("Try to unregister subscriber:" + subscriberName);
        Subscriber subscriber = subscribers.get(subscriberName);
        if (subscriber != null) {
            INSTANCE.unregister(subscriber);
            subscribers.remove(subscriberName);
            return true;
        } else {
            LOGGER.warn("Subscriber:{} not exist in center.Can not register it firstly", subscriberName);
            return false;
        }
    }

    /**
     * Lookup is by name alone, so a different object that shares the registered name will remove
     * the registered subscriber.
     */
    public synchronized static boolean unregister(@NotNull Subscriber subscriber) {
        return unregister(subscriber.getName());
    }

}

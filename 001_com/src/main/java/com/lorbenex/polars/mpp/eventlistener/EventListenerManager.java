package com.lorbenex.polars.mpp.eventlistener;

import com.lorbenex.polars.mpp.server.ConfigurationFileManager;

import java.io.File;

/**
 * The listeners told of query events, configured by etc/event-listener.properties.
 */
public class EventListenerManager extends ConfigurationFileManager {
    private static final File CONFIG_FILE = new File("etc/event-listener.properties");

    public EventListenerManager() {
        super(CONFIG_FILE);
    }
}

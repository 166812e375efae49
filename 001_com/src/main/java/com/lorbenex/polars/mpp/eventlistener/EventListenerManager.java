package com.lorbenex.polars.mpp.eventlistener;

import com.lorbenex.polars.mpp.server.ConfigurationFileManager;

import java.io.File;
import java.io.IOException;

import javax.annotation.PostConstruct;

/**
 * The listeners told of query events, configured by etc/event-listener.properties and read when the
 * server starts.
 */
public class EventListenerManager extends ConfigurationFileManager {
    private static final File CONFIG_FILE = new File("etc/event-listener.properties");

    public EventListenerManager() {
        super(CONFIG_FILE);
    }

    @PostConstruct
    public void start() throws IOException {
        loadConfigurationManager();
    }
}

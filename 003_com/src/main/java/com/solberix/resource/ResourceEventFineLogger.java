/*
 * Resource event handler that writes memory-leak and close-error events to the Fine logger at
 * error level, using the resource's toString in the message.
 */
package com.solberix.resource;

import com.fr.log.FineLoggerFactory;

public class ResourceEventFineLogger implements ResourceEventHandler {
    @Override
    public String name() {
        return "ResourceEventFineLogger";
    }

    @Override
    public void memoryLeak(Resource resource) {
        FineLoggerFactory.getLogger().error("resource memory leak: {}", resource);
    }

    @Override
    public void closeErr(Resource resource) {
        FineLoggerFactory.getLogger().error("resource close error: {}", resource);
    }
}

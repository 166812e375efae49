/*
 * Plugs in the built-in "default" message queue type. It accepts only that exact type string and
 * needs no setup or teardown. Each request gets a fresh DefaultMessageQueueClient, and its
 * detector is the DefaultConfigDetector key.
 */
package com.fr.mq.compenent;

import com.fr.mq.api.ConfigDetector;
import com.fr.mq.api.FineMessageQueueClient;
import com.fr.stable.fun.impl.AbstractMessageQueueComponent;

import org.jetbrains.annotations.NotNull;

public class DefaultMessageQueueComponent extends AbstractMessageQueueComponent {
    private static final String TYPE = "default";

    @Override
    public boolean accept(@NotNull String type) {
        // Calling equals on the constant means a null type gives false instead of throwing.
        return TYPE.equals(type);
    }

    @NotNull
    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void init() {
        // do nothing
    }

    @Override
    public void destroy() {
        // do nothing
    }

    @Override
    public ConfigDetector detector() {
        return DefaultConfigDetector.KEY;
    }

    @NotNull
    @Override
    public FineMessageQueueClient getMessageQueueClient() {
        return new DefaultMessageQueueClient();
    }
}

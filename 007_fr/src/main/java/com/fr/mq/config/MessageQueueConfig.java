/*
 * Holds the persisted message queue settings: the queue type name, which defaults to "default",
 * and whether messages are logged, which defaults to false, each kept in a Conf holder under its
 * identifier.
 */
package com.fr.mq.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;

public class MessageQueueConfig extends DefaultConfiguration {
    public static final String DEFAULT_TYPE = "default";
    
    private static MessageQueueConfig config = null;
    
    @Identifier("type")
    private Conf<String> type = Holders.simple(DEFAULT_TYPE);
    
    @Identifier("logMessage")
    private Conf<Boolean> logMessage = Holders.simple(false);

    /**
     * The first call fetches the instance from ConfigContext, and later calls return that cached
     * one.
     */
    public static MessageQueueConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(MessageQueueConfig.class);
        }
        return config;
    }

    public void setType(String type){
        this.type.set(type);
    }
    
    public String getType() {
        return type.get();
    }

    public boolean isLogMessage() {
        return logMessage.get();
    }

    public void setLogMessage(boolean enable) {
        logMessage.set(enable);
    }
}

/*
 * Base configuration that holds a string-to-string property map for Kafka subclasses. The setter
 * replaces the whole map through the holder, and the getter reads it back.
 */
package com.fr.dp.config;

import com.fr.config.DefaultConfiguration;
import com.fr.config.Identifier;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractKafkaConfig extends DefaultConfiguration {

    /**
     * Starts as an empty HashMap.
     */
    @Identifier(value = "properties")
    private final MapConf<Map<String, String>> properties = Holders.map(new HashMap<>(), String.class, String.class);

    public void setProperties(final Map<String, String> properties) {
        this.properties.set(properties);
    }

    public Map<String, String> getProperties() {
        return this.properties.get();
    }
}

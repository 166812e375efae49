/*
 * Turns each round of key/value pushes into change callbacks. start() moves the previous round's
 * values into temp and empties last. Each consumeItem hands the pair to consumeItem0, then calls
 * newItem when temp has no value for the key or diffItem when the value changed, and records the
 * pair in last.
 */
package com.lorbenex.polars.conf.auto;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DiffConfigurationConsumer implements ConfigurationConsumer {
    private static final Logger LOGGER = LoggerFactory.getLogger(DiffConfigurationConsumer.class);
    private final Map<String, String> last = new HashMap<>();
    private Map<String, String> temp;

    @Override
    public void start() {
        this.temp = new HashMap<>(last);
        last.clear();
    }

    @Override
    public void consumeItem(String key, String value) {
        // start() must run before the first call, since temp stays null until then.
        consumeItem0(key, value);
        String old = temp.get(key);
        if (old != null) {
            if (!Objects.equals(old, value)) {
                diffItem(key, old, value);
            }
        } else {
            newItem(key, value);
        }
        last.put(key, value);
    }

    protected abstract void diffItem(String key, String oldValue, String newValue);

    protected abstract void newItem(String key, String value);

    protected abstract void consumeItem0(String key, String value);
}

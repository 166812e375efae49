/*
 * Maps a format name to a parser that turns a string value into a typed object; JSON, the only
 * format, parses into a Configuration.
 */
package com.fr.dp.datasource.client;

import com.fr.dp.util.Configuration;

public enum KafkaStringFormat {

    /**
     * json value
     */
    JSON {
        @Override
        public Configuration getValue(String value) {
            return Configuration.from(value);
        }
    };

    public abstract <T> T getValue(String value);

    public static KafkaStringFormat format(String type) {
        // Matching ignores case, so json and Json both give JSON; unknown or null names throw
        // UnsupportedOperationException.
        for (KafkaStringFormat value : KafkaStringFormat.values()) {
            if (value.name().equalsIgnoreCase(type)) {
                return value;
            }
        }
        throw new UnsupportedOperationException(String.format("[%s] type is not support.", type));
    }
}

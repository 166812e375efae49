/*
 * Receiver for one sync round: start, then each present key/value, then end.
 */
package com.lorbenex.polars.conf.auto;

public interface ConfigurationConsumer {

    void start();

    void consumeItem(String key, String value);

    void end();
}

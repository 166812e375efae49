/*
 * Loads a list naming NoopConsumer twice, separated by a comma and a space, and expects two loaded
 * entries, so the space must not break the second name. NoopConsumer leaves every callback empty.
 */
package com.lorbenex.polars.conf.auto;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class AutoSyncConfigurationManagerTest {

    @Test
    void consumerListWithSpaceAfterCommaLoadsEveryClass() {
        String name = NoopConsumer.class.getName();
        assertEquals(2, AutoSyncConfigurationManager.loadExtendConfigurationConsumerClass(name + ", " + name).size());
    }

    public static class NoopConsumer implements ConfigurationConsumer {
        @Override
        public void start() {
        }

        @Override
        public void consumeItem(String key, String value) {
        }

        @Override
        public void end() {
        }
    }
}

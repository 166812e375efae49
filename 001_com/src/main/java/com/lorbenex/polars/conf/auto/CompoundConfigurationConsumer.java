/*
 * Passes each phase of a sync round to a fixed list of consumers, in order. start, consumeItem and
 * end each call every consumer, even after an earlier one throws. Failures are collected in an
 * ExceptionSuppressor and checked only after the loop, so one consumer's failure does not keep the
 * others from the same phase. Instances come from the create overloads, which copy their input
 * into an immutable list, or from the builder.
 */
package com.lorbenex.polars.conf.auto;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.util.ArrayList;
import java.util.List;

/**
 * 复合{@link ConfigurationConsumer}, 内部依次执行多个{@link ConfigurationConsumer}
 *
 */
public class CompoundConfigurationConsumer implements ConfigurationConsumer {

    /**
     * Order matters: AutoSyncConfigurationManager puts ConstantsUpdater first, so it sees each
     * item before the extension consumers.
     */
    private final List<ConfigurationConsumer> consumers;

    private CompoundConfigurationConsumer(List<ConfigurationConsumer> consumers) {
        this.consumers = consumers;
    }

    public static CompoundConfigurationConsumer create(ConfigurationConsumer... consumers) {
        return new CompoundConfigurationConsumer(ImmutableList.copyOf(consumers));
    }

    public static CompoundConfigurationConsumer create(List<ConfigurationConsumer> consumers) {
        return new CompoundConfigurationConsumer(ImmutableList.copyOf(consumers));
    }

    @Override
    public void start() {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        // Example: with consumers A, B and C where B throws, A and C still start, and B's
        // exception goes to checkError afterwards.
        for (ConfigurationConsumer consumer : consumers) {
            try {
                consumer.start();
            } catch (Exception e) {
                suppressor.addException(e);
            }
        }
        suppressor.checkError();
    }

    @Override
    public void consumeItem(String key, String value) {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        for (ConfigurationConsumer consumer : consumers) {
            try {
                // If checkError throws here, ConfigurationReader catches it per key, after every
                // consumer has already seen the item.
                consumer.consumeItem(key, value);
            } catch (Exception e) {
                suppressor.addException(e);
            }
        }
        suppressor.checkError();
    }

    @Override
    public void end() {
        ExceptionSuppressor suppressor = ExceptionSuppressor.create();
        for (ConfigurationConsumer consumer : consumers) {
            try {
                consumer.end();
            } catch (Exception e) {
                suppressor.addException(e);
            }
        }
        suppressor.checkError();
    }

    public static final class CompoundConfigurationConsumerBuilder {
        private final List<ConfigurationConsumer> consumers = new ArrayList<>();

        private CompoundConfigurationConsumerBuilder() {
        }

        public static CompoundConfigurationConsumerBuilder builder() {
            return new CompoundConfigurationConsumerBuilder();
        }

        public CompoundConfigurationConsumerBuilder addConsumer(ConfigurationConsumer consumer) {
            this.consumers.add(consumer);
            return this;
        }

        public CompoundConfigurationConsumerBuilder addConsumers(List<ConfigurationConsumer> consumers) {
            this.consumers.addAll(consumers);
            return this;
        }

        public CompoundConfigurationConsumer build() {
            // The built instance keeps the builder's own list rather than a copy, so consumers
            // added through the builder after build also reach it.
            return new CompoundConfigurationConsumer(consumers);
        }
    }
}

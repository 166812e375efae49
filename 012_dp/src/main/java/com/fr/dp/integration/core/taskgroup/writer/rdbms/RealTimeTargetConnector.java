/*
 * Declares a writer task type that serves only as a factory for real-time consumers: subclasses
 * implement getWriter to build a consumer of type T from the task config, original config, log
 * adapter and event listener. The inherited task lifecycle goes unused here: init does nothing,
 * and destroy and startWrite throw UnsupportedOperationException.
 */
package com.fr.dp.integration.core.taskgroup.writer.rdbms;

import com.fr.dp.integration.common.spi.Writer;
import com.fr.dp.integration.core.log.RealtimeLogAdapter;
import com.fr.dp.integration.core.record.RecordReceiver;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeConsumer;
import com.fr.dp.integration.core.taskgroup.writer.RealTimeTaskConfig;
import com.fr.dp.integration.core.taskgroup.writer.event.RealTimeConsumerEventListener;
import com.fr.dp.util.Configuration;

public class RealTimeTargetConnector {

    abstract public static class VirtualTask<T extends RealTimeConsumer> extends Writer.Task {
        @Override
        public void init() {

        }

        abstract public T getWriter(final RealTimeTaskConfig realTimeTaskConfig,
                                    Configuration originalConfig,
                                    RealtimeLogAdapter logAdapter,
                                    RealTimeConsumerEventListener eventListener);

        public void destroy() {
            throw new UnsupportedOperationException();
        }

        public void startWrite(RecordReceiver lineReceiver) {
            throw new UnsupportedOperationException();
        }
    }
}

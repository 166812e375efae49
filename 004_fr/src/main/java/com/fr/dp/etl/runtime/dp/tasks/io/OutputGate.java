/*
 * A sink that sends each stream message on to a downstream channel.
 */
package com.fr.dp.etl.runtime.dp.tasks.io;

import com.fr.dp.etl.common.exchanger.message.StreamMessage;

public interface OutputGate {
    void emitStreamMessage(StreamMessage message);
}

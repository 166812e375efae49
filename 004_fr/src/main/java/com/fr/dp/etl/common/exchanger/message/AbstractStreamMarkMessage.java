/*
 * Base for mark messages, which fixes the message type to MARK.
 */
package com.fr.dp.etl.common.exchanger.message;

abstract class AbstractStreamMarkMessage implements StreamMarkMessage {
    @Override
    public StreamMessageType getMessageType() {
        return StreamMessageType.MARK;
    }
}

/*
 * Mark message with no payload that reports the COUNTING_MARK kind.
 */
package com.fr.dp.etl.common.exchanger.message;

public class CountingMarkMessage extends AbstractStreamMarkMessage {
    @Override
    public MarkMessageType getMarkMessageType() {
        return MarkMessageType.COUNTING_MARK;
    }
}

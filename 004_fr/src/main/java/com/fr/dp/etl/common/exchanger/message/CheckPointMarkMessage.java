/*
 * Mark message that carries a checkpoint id through the stream. It reports the CHECK_POINT_MARK
 * kind, and the id is fixed at construction.
 */
package com.fr.dp.etl.common.exchanger.message;

public class CheckPointMarkMessage extends AbstractStreamMarkMessage {
    private final String checkPointId;

    public CheckPointMarkMessage(String checkPointId) {
        this.checkPointId = checkPointId;
    }

    public String getCheckPointId() {
        return checkPointId;
    }

    @Override
    public MarkMessageType getMarkMessageType() {
        return MarkMessageType.CHECK_POINT_MARK;
    }
}

/*
 * Mark message of kind SOURCE_HISTORY_LOAD_FINISH that carries an operator id, fixed at
 * construction and exposed through getOperatorId.
 */
package com.fr.dp.etl.common.exchanger.message;

public class SourceHistoryLoadFinishMarkMessage extends AbstractStreamMarkMessage {
    private final String operatorId;

    public SourceHistoryLoadFinishMarkMessage(String operatorId) {
        this.operatorId = operatorId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    @Override
    public MarkMessageType getMarkMessageType() {
        return MarkMessageType.SOURCE_HISTORY_LOAD_FINISH;
    }
}

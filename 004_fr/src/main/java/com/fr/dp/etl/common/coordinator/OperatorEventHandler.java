/*
 * Receives one coordinator event and may throw any exception.
 */
package com.fr.dp.etl.common.coordinator;

public interface OperatorEventHandler {

    void handleOperatorEvent(StreamOperatorEvent event) throws Exception;
}

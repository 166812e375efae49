/*
 * Coordinator with init and start steps, event handling and close.
 */
package com.fr.dp.etl.common.coordinator;

public interface StreamOperatorCoordinator extends AutoCloseable, OperatorEventHandler {

    void init() throws Exception;

    void start() throws Exception;


}

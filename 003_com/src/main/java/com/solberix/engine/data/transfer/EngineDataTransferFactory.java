package com.solberix.engine.data.transfer;

/**
 * Creates the transfers that move data into or out of an engine.
 */
public interface EngineDataTransferFactory {
}

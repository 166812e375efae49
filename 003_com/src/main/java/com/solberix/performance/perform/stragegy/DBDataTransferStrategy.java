package com.solberix.performance.perform.stragegy;

/**
 * Records timing under DB_DATA_TRANSFER with the base merge rules and no fragment content.
 */
public class DBDataTransferStrategy extends AbstractEventStrategy {
    @Override
    protected String stageName() {
        return "DB_DATA_TRANSFER";
    }
}

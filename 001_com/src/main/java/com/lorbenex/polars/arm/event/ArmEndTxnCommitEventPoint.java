/*
 * Binds the base point to the END_ARM_TXN_COMMIT type, so it holds calls that consume
 * CommitTxnEvent and is the class unwrap accepts for that type.
 */
package com.lorbenex.polars.arm.event;

import com.lorbenex.polars.core.bus.event.CommitTxnEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ArmEndTxnCommitEventPoint的切面点扩展类
 *
 */
public class ArmEndTxnCommitEventPoint extends ArmEventPointBase<CommitTxnEvent> {
    private static final Logger LOGGER = LoggerFactory.getLogger(ArmEndTxnCommitEventPoint.class);

    public ArmEndTxnCommitEventPoint() {
        super(ArmEventPointType.END_ARM_TXN_COMMIT);
    }
}

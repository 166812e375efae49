/*
 * Used lazily by ArmEventCallCenter.get to build a type's point; a type without a case throws
 * UnsupportedOperationException.
 */
package com.lorbenex.polars.arm.event;

/**
 * 切面点的工厂类，用于创建各个切面点
 *
 */
public class ArmEventPoints {
    public static ArmEventPoint<?> create(ArmEventPointType type) {
        switch (type) {
            case END_ARM_TXN_COMMIT:
                return new ArmEndTxnCommitEventPoint();
            default:
                throw new UnsupportedOperationException("Type:" + type.name());
        }
    }
}

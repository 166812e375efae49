/*
 * Defines the singleton operation type with value 2, preloaded into OperationType's registry.
 */
package com.fr.decision.authority.base.constant.type.operation;

/**
 * 从外部同步
 */
public class SyncOperationType extends OperationType {

    private static final long serialVersionUID = 1L;

    public static final SyncOperationType KEY = new SyncOperationType();

    private SyncOperationType() {
    }

    @Override
    protected int getTypeValue() {
        return 2;
    }
}

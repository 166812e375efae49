/*
 * Defines the singleton operation type with value 1. OperationType's registry preloads KEY, so
 * fromInteger(1) returns it.
 */
package com.fr.decision.authority.base.constant.type.operation;

/**
 * 手动创建
 */
public class ManualOperationType extends OperationType {

    private static final long serialVersionUID = 1L;

    public static final ManualOperationType KEY = new ManualOperationType();

    private ManualOperationType() {
    }

    @Override
    protected int getTypeValue() {
        return 1;
    }
}

/*
 * Defines the singleton operation type with value 0, which fromInteger returns for any unknown
 * code.
 */
package com.fr.decision.authority.base.constant.type.operation;

/**
 * 无来源
 */
public class NoneOperationType extends OperationType {

    private static final long serialVersionUID = 1L;

    public static final NoneOperationType KEY = new NoneOperationType();

    private NoneOperationType() {
    }

    @Override
    protected int getTypeValue() {
        return 0;
    }
}

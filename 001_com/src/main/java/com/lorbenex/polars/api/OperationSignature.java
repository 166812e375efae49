/*
 * Identifies an operation by its type and its specific name.
 */
package com.lorbenex.polars.api;

public interface OperationSignature {
    /**
     * 获取operation类型
     */
    OperationType getOperationType();

    /**
     * operation具体名字
     */
    String getOperationName();
}

/*
 * Contract for a pluggable operation: it declares its type and runs on a raw byte payload.
 */
package com.lorbenex.polars.module;

/**
 * 自定义操作接口
 */
public interface CustomOperation {
    CustomOperationType operationType();

    CustomOperationResult run(byte[] payload);
}

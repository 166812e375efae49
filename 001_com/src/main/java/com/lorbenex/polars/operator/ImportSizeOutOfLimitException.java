/*
 * Unchecked exception carrying only a message; CheckSumOperator throws it when an import passes
 * its row or data limit.
 */
package com.lorbenex.polars.operator;

/**
 * 指定导入的数据超过了上限
 */
public class ImportSizeOutOfLimitException extends RuntimeException {

    public ImportSizeOutOfLimitException(String msg) {
        super(msg);
    }
}

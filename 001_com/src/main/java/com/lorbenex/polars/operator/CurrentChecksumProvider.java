/*
 * Lets a caller read the checksum of the block an operator currently holds, as CheckSumOperator
 * does.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.spi.data.utils.BytesHolder;

/**
 * 跟随checksum operator
 */
public interface CurrentChecksumProvider {
    BytesHolder getCurrentChecksum();
}

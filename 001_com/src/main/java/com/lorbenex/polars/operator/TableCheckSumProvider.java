/*
 * Maps a block checksum to the id of a stored block with the same checksum, or empty when there is
 * none.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.spi.data.utils.BytesHolder;

import java.util.Optional;

/**
 * checksum provider
 */
public interface TableCheckSumProvider {
     Optional<Long> getBlockID(BytesHolder checksum); //当前表的唯一标记
}

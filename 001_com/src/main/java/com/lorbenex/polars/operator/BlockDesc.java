/*
 * Holds an optional block id and checksum, each settable once until reset clears both.
 */
package com.lorbenex.polars.operator;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.utils.BytesHolder;

import java.util.Optional;

/**
 * Utility class to express Block Depend Description
 */
public class BlockDesc {
    /**
     * -1 marks unset, and any negative value reads as empty.
     */
    private int blockId = -1;
    private BytesHolder checkSum;

    public Optional<Integer> getBlockId() {
        return blockId < 0 ? Optional.empty() : Optional.ofNullable(blockId);
    }

    public void setBlockId(int blockId) {
        // A second set fails the state check: setBlockId(3) then setBlockId(4) throws until reset
        // runs. Setting a negative id leaves the id unset.
        Preconditions.checkState(this.blockId < 0);
        this.blockId = blockId;
    }

    public Optional<BytesHolder> getCheckSum() {
        return Optional.ofNullable(checkSum);
    }

    public void setCheckSum(BytesHolder checkSum) {
        Preconditions.checkState(this.checkSum == null);
        this.checkSum = checkSum;
    }

    public void reset() {
        checkSum = null;
        blockId = -1;
    }
}

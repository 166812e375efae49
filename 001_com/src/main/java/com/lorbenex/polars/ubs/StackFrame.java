/*
 * Pairs a block id with a list of tier-proto arrays in final fields; the list is stored as passed,
 * not copied.
 */
package com.lorbenex.polars.ubs;

import com.lorbenex.polars.ubs.proto.TierProto;

import java.util.List;

public class StackFrame {
    private final long blockId;
    private final List<TierProto[]> tierProto;

    public StackFrame(long blockId, List<TierProto[]> tierProto) {
        this.blockId = blockId;
        this.tierProto = tierProto;
    }

    public long getBlockId() {
        return blockId;
    }

    public List<TierProto[]> getTierProto() {
        return tierProto;
    }
}

/*
 * Checks that a partition request which would overcommit the space is refused without disturbing
 * the shared partition. After "a" takes half of the 1000 units, a request from "b" for 0.6 throws,
 * and the shared partition still holds 500.
 */
package com.fr.dp.execute.resource.mem;

import com.fr.dp.execute.resource.percentage.PercentagePartitionInfo;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class DPRunTimeMemorySpaceWithSharedSpaceTest {

    @Test
    void rejectedPartitionLeavesTheSharePartitionItsPercent() throws Exception {
        DPRunTimeMemorySpaceWithSharedSpace space = new DPRunTimeMemorySpaceWithSharedSpace(1000L, "mem");
        space.partition(PercentagePartitionInfo.newBuilder().setPartitionName("a").setPercent(0.5).build());
        // 0.5 + 0.6 = 1.1, which is more than the whole space, so this request throws. The
        // assertion after it shows that the refusal left the shared remainder at 1000 × 0.5 = 500.
        assertThrows(IllegalArgumentException.class, () ->
                space.partition(PercentagePartitionInfo.newBuilder().setPartitionName("b").setPercent(0.6).build()));
        assertEquals(500L, space.getPartitionCapacity(DPRunTimeMemorySpaceWithSharedSpace.SHARE_SPACE_NAME));
    }
}

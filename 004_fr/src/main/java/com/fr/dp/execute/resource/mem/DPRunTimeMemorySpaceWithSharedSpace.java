/*
 * Adds to the memory space a share partition that always holds whatever percentage the named
 * partitions leave unassigned. Every allocation falls back to that partition last. Each change to
 * the partitions first sets the share partition to 0%, applies the change, then sizes it again
 * from the remaining percentage. That way the share partition never blocks the change and always
 * absorbs what is left over.
 */
package com.fr.dp.execute.resource.mem;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResult;
import com.fr.dp.execute.resource.PriorityPartitionAllocDestination;
import com.fr.dp.execute.resource.percentage.PercentagePartitionInfo;

public class DPRunTimeMemorySpaceWithSharedSpace extends DPRunTimeMemorySpace {

    static final String SHARE_SPACE_NAME = "SharePartition";

    public DPRunTimeMemorySpaceWithSharedSpace(Long totalCapacity, String spaceName) {
        super(totalCapacity, spaceName);
        // Runs after the superclass constructor, so the share partition is sized from whatever is
        // still unpartitioned at that point.
        initSharePartition();
    }

    /**
     * Writes straight into the inherited maps instead of calling partition, whose override here
     * would first reset a share partition that does not exist yet.
     */
    private void initSharePartition() {
        PercentagePartitionInfo partitionInfo = PercentagePartitionInfo.newBuilder()
                .setPartitionName(SHARE_SPACE_NAME)
                .setPercent(getUnPartitionedPercent())
                .build();
        partitionInfos.put(partitionInfo.getPartitionName(), partitionInfo);
        partitions.put(partitionInfo.getPartitionName(), createPartition(partitionInfo));
    }

    /**
     * 在请求的目标分区之后追加共享分区作为最后的候选
     */
    @Override
    public DPRunTimeResourceAllocateResult<DPMemoryResource> alloc(DPMemoryAllocateRequest request) {
        // A new request is built rather than the caller's being changed. It goes through the
        // request constructor's capacity checks again, and its capacity and description are copied
        // unchanged.
        return super.alloc(DPMemoryAllocateRequest.newBuilder()
                .setCapacity(request.getCapacity())
                .setDestination(PriorityPartitionAllocDestination.newBuilder()
                        .addDestinations(request.getDestination().getPriorityDestinationIterator())
                        .addDestination(SHARE_SPACE_NAME).build())
                .setDescription(request.getDescription())
                .build());
    }


    /**
     * 重新分配分区
     *
     * @param partitionInfo 分区信息
     * @throws FineDPException
     */
    @Override
    public synchronized void partition(PercentagePartitionInfo partitionInfo) throws FineDPException {
        // Setting the share to 0% first frees its percentage for the new partition. The finally
        // block regrows the share even when super.partition throws, so a failed change still
        // leaves the share sized to what is unassigned.
        removeSharePartition();
        try {
            super.partition(partitionInfo);
        } finally {
            resetSharePartition();
        }
    }

    /**
     * 重新设置分区
     *
     * @param partitionInfo 分区信息
     * @throws FineDPException
     */
    @Override
    public synchronized void resetPartition(PercentagePartitionInfo partitionInfo) throws FineDPException {
        // Same order as partition: free the share's percentage, apply the change, and always
        // restore the share in finally.
        removeSharePartition();
        try {
            super.resetPartition(partitionInfo);
        } finally {
            resetSharePartition();
        }
    }

    /**
     * 删除指定分区
     *
     * @param partitionInfo 分区信息
     * @throws FineDPException
     */
    @Override
    public synchronized void deletePartition(PercentagePartitionInfo partitionInfo) throws FineDPException {
        // Deleting only frees percentage, so the share need not be zeroed first; afterwards it
        // grows to include the freed part.
        super.deletePartition(partitionInfo);
        resetSharePartition();
    }

    @Override
    public synchronized long getMaxAllocateCapacity(String partitionName) {
        // Gives the larger of the two capacities, not their sum. For example, a partition of 200
        // and a share of 500 gives 500.
        return Math.max(getPartitionCapacity(partitionName), getPartitionCapacity(SHARE_SPACE_NAME));
    }

    private void removeSharePartition() {
        // Uses doResetPartition, not resetPartition, because the override above calls this helper
        // and would recurse without end.
        doResetPartition(PercentagePartitionInfo.newBuilder()
                .setPartitionName(SHARE_SPACE_NAME)
                .setPercent(0d)
                .build());
    }

    private void resetSharePartition() {
        doResetPartition(PercentagePartitionInfo.newBuilder()
                .setPartitionName(SHARE_SPACE_NAME)
                .setPercent(getUnPartitionedPercent())
                .build());
    }
}

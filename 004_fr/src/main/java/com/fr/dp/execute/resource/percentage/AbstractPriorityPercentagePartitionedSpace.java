/*
 * Allocates from a percentage-partitioned space by trying the partitions the request's destination
 * names, in its order, and taking the first with room. A request passes the space-wide available
 * check first, then each partition's own remaining capacity; success records the resource through
 * afterAlloc, and failure is logged through allocFailed with an empty result.
 */
package com.fr.dp.execute.resource.percentage;

import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResult;
import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResultImpl;
import com.fr.dp.execute.resource.PriorityPartitionAllocDestination;
import com.fr.dp.execute.resource.number.AbstractNumberBasedAllocRequest;
import com.fr.dp.execute.resource.number.AbstractNumberBasedSpaceInfo;
import com.fr.third.guava.base.Preconditions;

import java.util.Iterator;
import java.util.function.BiFunction;

/**
 * alloc动态按照传递进来的优先连申请资源
 * 申请数等于0时，空间在这里允许分配
 */
@SuppressWarnings({"WeakerAccess"})
public abstract class AbstractPriorityPercentagePartitionedSpace<
        SPACE_INFO extends AbstractNumberBasedSpaceInfo<?>,
        ALLOC_REQUEST extends AbstractNumberBasedAllocRequest<? extends Number, PriorityPartitionAllocDestination>,
        RESOURCE extends AbstractNumberBasedInPartitionResource<?>
        > extends AbstractLazyRecycledSingleLevelPercentagePartitionedSpace<SPACE_INFO, ALLOC_REQUEST, RESOURCE> {

    public AbstractPriorityPercentagePartitionedSpace(
            Long totalCapacity, String spaceName,
            BiFunction<ALLOC_REQUEST, String, RESOURCE> resourceFactory) {
        super(totalCapacity, spaceName, resourceFactory);
    }

    @Override
    public DPRunTimeResourceAllocateResult<RESOURCE> alloc(ALLOC_REQUEST request) {
        // The space-wide check fails fast, e.g. 40 requested with 30 available returns an empty
        // result before any partition is looked at.
        if (getSpaceAvailableCapacity() < request.getCapacity().longValue()) {
            allocFailed(request);
            return DPRunTimeResourceAllocateResultImpl.ofEmpty();
        }
        PriorityPartitionAllocDestination destination = request.getDestination();
        Iterator<String> priorityDestinationIterator = destination.getPriorityDestinationIterator();
        while (priorityDestinationIterator.hasNext()) {
            String partitionName = priorityDestinationIterator.next();
            // Every name tried must be an existing partition, or IllegalArgumentException is
            // thrown mid-loop; names after a partition that succeeds are never checked.
            Preconditions.checkArgument(partitions.containsKey(partitionName), "partition name %s not exists",
                    partitionName);
            RESOURCE alloc = partitions.get(partitionName).alloc(request);
            if (alloc != null) {
                afterAlloc(alloc);
                return DPRunTimeResourceAllocateResultImpl.of(alloc);
            }
        }
        // Reached when the iterator is empty or every listed partition lacked room.
        allocFailed(request);
        return DPRunTimeResourceAllocateResultImpl.ofEmpty();
    }
}

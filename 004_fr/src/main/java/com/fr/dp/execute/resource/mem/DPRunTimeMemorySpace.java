/*
 * Sets up a partitioned memory space by handing the superclass its total capacity, its name, and a
 * factory that builds a resource for each granted request.
 */
package com.fr.dp.execute.resource.mem;

import com.fr.dp.execute.resource.percentage.AbstractPriorityPercentagePartitionedSpace;
import com.fr.dp.util.StringUtils;

import java.util.UUID;

public class DPRunTimeMemorySpace extends AbstractPriorityPercentagePartitionedSpace<DPRunTimeMemorySpaceInfo, DPMemoryAllocateRequest, DPMemoryResource> {


    private static final String DEFAULT_DESC = "Memory Resource";

    public DPRunTimeMemorySpace(Long totalCapacity, String spaceName) {
        // Each resource gets a new random UUID, the name of the partition that served it, and the
        // requested capacity. An empty description is replaced by DEFAULT_DESC.
        super(totalCapacity, spaceName,
                (DPMemoryAllocateRequest request, String partitionName) -> DPMemoryResource.newBuilder()
                        .setId(UUID.randomUUID().toString())
                        .setDescription(StringUtils.isEmpty(request.getDescription()) ? DEFAULT_DESC : request.getDescription())
                        .setPartitionName(partitionName)
                        .setCapacity(request.getCapacity()).build());
    }
}

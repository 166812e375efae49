/*
 * Sets up a partitioned space of concurrency units by handing the superclass its total capacity,
 * its name, and a factory that turns a granted request into a resource.
 */
package com.fr.dp.execute.resource.concurrency;

import com.fr.dp.execute.resource.percentage.AbstractPriorityPercentagePartitionedSpace;
import com.fr.dp.util.StringUtils;

import java.util.UUID;

public class DPRunTimeConcurrencySpace extends AbstractPriorityPercentagePartitionedSpace<DPRunTimeConcurrencySpaceInfo, DPConcurrencyAllocateRequest, DPConcurrencyResource> {


    private static final String DEFAULT_DESC = "Concurrency Resource";

    public DPRunTimeConcurrencySpace(Long totalCapacity, String spaceName) {
        // The factory gives each resource a fresh random UUID as its id and records the partition
        // that granted it. It copies the requested capacity and uses DEFAULT_DESC when the
        // request's description is empty.
        super(totalCapacity, spaceName,
                (DPConcurrencyAllocateRequest request, String partitionName) -> DPConcurrencyResource.newBuilder()
                        .setId(UUID.randomUUID().toString())
                        .setDescription(StringUtils.isEmpty(request.getDescription()) ? DEFAULT_DESC : request.getDescription())
                        .setPartitionName(partitionName)
                        .setCapacity(request.getCapacity()).build());
    }
}

/*
 * Wraps two percentage-partitioned spaces, one for memory and one for concurrency, and routes
 * allocations, releases, capacity queries and partition changes to them by each
 * ResourcePartition's name. init must run first because it creates both spaces and the
 * registered-partition set; resetTotalCapacity later resizes them in place. Partitions are added
 * with a percentage share of each space, can be re-weighted in bulk through resetPartitions, and
 * on removal first run any cleaners registered for them. The class is annotated as not thread-safe
 * and keeps plain mutable sets and maps.
 */
package com.fr.dp.monitor;

import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResult;
import com.fr.dp.execute.resource.DPRunTimeResourceAllocateResultImpl;
import com.fr.dp.execute.resource.PriorityPartitionAllocDestination;
import com.fr.dp.execute.resource.concurrency.DPConcurrencyAllocateRequest;
import com.fr.dp.execute.resource.concurrency.DPConcurrencyResource;
import com.fr.dp.execute.resource.concurrency.DPRunTimeConcurrencySpace;
import com.fr.dp.execute.resource.concurrency.DPRunTimeConcurrencySpaceInfo;
import com.fr.dp.execute.resource.mem.DPMemoryAllocateRequest;
import com.fr.dp.execute.resource.mem.DPMemoryResource;
import com.fr.dp.execute.resource.mem.DPRunTimeMemorySpaceInfo;
import com.fr.dp.execute.resource.mem.DPRunTimeMemorySpaceWithSharedSpace;
import com.fr.dp.execute.resource.percentage.AbstractPriorityPercentagePartitionedSpace;
import com.fr.dp.execute.resource.percentage.PercentagePartitionInfo;
import com.fr.third.javax.annotation.concurrent.NotThreadSafe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

@NotThreadSafe
public class ResourceSpace {

    /**
     * Failure reason returned when the memory step of allocMemoryAndConcurrency fails;
     * CONCURRENCY_ALLOC_FAILED marks a failed concurrency step after the memory was given back.
     */
    public static final String MEM_ALLOC_FAILED = "MEM_ALLOC_FAILED";

    public static final String CONCURRENCY_ALLOC_FAILED = "CONCURRENCY_ALLOC_FAILED";

    /**
     * The space names are given to the space constructors and to resetTotalCapacity, and are also
     * the second argument to the provider in resetPartitions, so a provider can tell a memory
     * share from a concurrency share.
     */
    public static final String MEM_SPACE_NAME = "DP_MEM_SPACE";

    public static final String CONCURRENCY_SPACE_NAME = "DP_CONCURRENCY_SPACE";

    /**
     * Callback run by removePartitions for the partition it was registered under through
     * addResourcePartitionCleaner.
     */
    @FunctionalInterface
    public interface ResourceCleaner{
        void clean();
    }

    private DPRunTimeMemorySpaceWithSharedSpace memorySpace;

    private DPRunTimeConcurrencySpace concurrencySpace;

    /**
     * Filled only by addMemPartition and emptied by removePartitions; resetPartitions touches only
     * partitions in this set, and addConcurrencyPartition does not add to it.
     */
    private Set<ResourcePartition> resourcePartitions;

    /**
     * Cleaners per partition in registration order; removePartitions runs them but leaves the list
     * in this map.
     */
    private Map<ResourcePartition, List<ResourceCleaner>> resourcePartitionCleaner = new HashMap<>();

    /**
     * Sizes memory from the JVM's max heap and concurrency from the processor count, e.g. 8
     * processors gives a concurrency capacity of 8. Every other method dereferences these fields,
     * so this must be called first.
     */
    void init() {
        memorySpace = new DPRunTimeMemorySpaceWithSharedSpace(Runtime.getRuntime().maxMemory(), MEM_SPACE_NAME);
        concurrencySpace = new DPRunTimeConcurrencySpace((long) Runtime.getRuntime().availableProcessors(), CONCURRENCY_SPACE_NAME);
        resourcePartitions = new HashSet<>();
    }

    /**
     * Rebuilds both spaces with new totals under the same space names; ResourcesMonitor calls it
     * on every config refresh.
     */
    void resetTotalCapacity(long maxMem, long maxConcurrency) {
        memorySpace.reset(DPRunTimeMemorySpaceInfo.newBuilder().setSpaceName(MEM_SPACE_NAME).setCapacity(maxMem).build());
        concurrencySpace.reset(DPRunTimeConcurrencySpaceInfo.newBuilder().setSpaceName(CONCURRENCY_SPACE_NAME).setCapacity(maxConcurrency).build());
    }

    /**
     * The partition's name is the only destination, so the request is drawn from that partition
     * alone; failure comes back in the result, which callers test with isSuccess as
     * allocMemoryAndConcurrency does.
     */
    public DPRunTimeResourceAllocateResult<DPMemoryResource> allocMemory(ResourcePartition resourcePartition, long capacity, String description) {
        return memorySpace.alloc(DPMemoryAllocateRequest.newBuilder()
                .setDestination(PriorityPartitionAllocDestination.newBuilder().addDestination(resourcePartition.name()).build())
                .setCapacity(capacity)
                .setDescription(description)
                .build());
    }

    /**
     * The int count is widened to long because the concurrency space measures capacity in longs.
     */
    public DPRunTimeResourceAllocateResult<DPConcurrencyResource> allocConcurrency(ResourcePartition resourcePartition, int capacity, String description) {
        return concurrencySpace.alloc(DPConcurrencyAllocateRequest.newBuilder()
                .setDestination(PriorityPartitionAllocDestination.newBuilder().addDestination(resourcePartition.name()).build())
                .setCapacity((long) capacity)
                .setDescription(description)
                .build());
    }

    /**
     * Takes memory first, then concurrency, from the same partition, and returns either a pack
     * holding both or a failure reason, so a successful caller always gets both parts together.
     */
    public DPRunTimeResourceAllocateResult<DPRuntimeResourcePack> allocMemoryAndConcurrency(ResourcePartition resourcePartition, long memCapacity, int concurrencyCapacity, String description) {
        DPRunTimeResourceAllocateResult<DPMemoryResource> memoryAllocResult = memorySpace.alloc(DPMemoryAllocateRequest.newBuilder()
                .setDestination(PriorityPartitionAllocDestination.newBuilder().addDestination(resourcePartition.name()).build())
                .setCapacity(memCapacity)
                .setDescription(description)
                .build());
        // Nothing has been taken yet when memory fails, so the failure is returned without any
        // cleanup.
        if (!memoryAllocResult.isSuccess()) {
            return DPRunTimeResourceAllocateResultImpl.ofFailedReason(MEM_ALLOC_FAILED);
        }
        DPRunTimeResourceAllocateResult<DPConcurrencyResource> concurrencyAllocateResult = concurrencySpace.alloc(DPConcurrencyAllocateRequest.newBuilder()
                .setDestination(PriorityPartitionAllocDestination.newBuilder().addDestination(resourcePartition.name()).build())
                .setCapacity((long)concurrencyCapacity)
                .setDescription(description)
                .build());
        if (!concurrencyAllocateResult.isSuccess()) {
            // roll back the memory already allocated
            memorySpace.free(memoryAllocResult.getResult());
            return DPRunTimeResourceAllocateResultImpl.ofFailedReason(CONCURRENCY_ALLOC_FAILED);
        }
        // Both steps succeeded; the pack is meant to go back through releaseResourcePack so both
        // parts are freed.
        return DPRunTimeResourceAllocateResultImpl.of(new DPRuntimeResourcePack(memoryAllocResult.getResult(), concurrencyAllocateResult.getResult()));
    }

    public String showMemorySpaceInfo() {
        return memorySpace.showSpaceInfo();
    }

    public String showConcurrencySpaceInfo() {
        return concurrencySpace.showSpaceInfo();
    }

    public void releaseMemory(DPMemoryResource resource) {
        memorySpace.free(resource);
    }

    public void releaseConcurrency(DPConcurrencyResource resource) {
        concurrencySpace.free(resource);
    }

    /**
     * Counterpart of allocMemoryAndConcurrency: frees the memory part, then the concurrency part.
     */
    public void releaseResourcePack(DPRuntimeResourcePack resource) {
        memorySpace.free(resource.memoryResource);
        concurrencySpace.free(resource.concurrencyResource);
    }

    public long getMemoryPartitionCapacity(ResourcePartition partition) {
        return memorySpace.getPartitionCapacity(partition.name());
    }

    public long getMemoryMaxAllocateCapacity(ResourcePartition partition) {
        return memorySpace.getMaxAllocateCapacity(partition.name());
    }

    /**
     * Runs the partition's cleaners before anything else, then unregisters it and deletes it from
     * both spaces; the delete info carries the partition name with a percent of 0.
     */
    public void removePartitions(ResourcePartition resourcePartition) {
        Optional.ofNullable(resourcePartitionCleaner.get(resourcePartition)).ifPresent(cleaners -> cleaners.forEach(ResourceCleaner::clean));
        resourcePartitions.remove(resourcePartition);
        memorySpace.deletePartitionIfExists(PercentagePartitionInfo.newBuilder()
                .setPercent(0).setPartitionName(resourcePartition.name()).build());
        concurrencySpace.deletePartitionIfExists(PercentagePartitionInfo.newBuilder()
                .setPercent(0).setPartitionName(resourcePartition.name()).build());
    }

    public long getMemoryPartitionLeftCapacity(ResourcePartition partition) {
        return memorySpace.getPartitionLeftCapacity(partition.name());
    }

    public long getConcurrencyPartitionCapacity(ResourcePartition partition) {
        return concurrencySpace.getPartitionCapacity(partition.name());
    }

    public long getConcurrencyPartitionLeftCapacity(ResourcePartition partition) {
        return concurrencySpace.getPartitionLeftCapacity(partition.name());
    }

    /**
     * Registers the partition, which makes isPartitionRegisted true and lets resetPartitions
     * update it, then gives it percent of the memory space.
     */
    public void addMemPartition(ResourcePartition resourcePartition, double percent) {
        resourcePartitions.add(resourcePartition);
        memorySpace.partition(PercentagePartitionInfo.newBuilder()
                .setPercent(percent).setPartitionName(resourcePartition.name()).build());
    }

    /**
     * Adds only the concurrency share; resetPartitions updates this share only if the partition
     * was also added through addMemPartition.
     */
    public void addConcurrencyPartition(ResourcePartition resourcePartition, double percent) {
        concurrencySpace.partition(PercentagePartitionInfo.newBuilder()
                .setPercent(percent).setPartitionName(resourcePartition.name()).build());
    }

    public boolean isPartitionRegisted(ResourcePartition resourcePartition) {
        return resourcePartitions.contains(resourcePartition);
    }

    /**
     * Works in two passes: every registered partition is first set to 0 in its spaces, then each
     * is given what the provider returns for it and a space name. DP_DATA_SERVICE is reset in the
     * memory space alone in both passes. Example: with develop and pipeline registered, the
     * provider is called four times, with (DP_DATA_DEVELOP, DP_MEM_SPACE), (DP_DATA_DEVELOP,
     * DP_CONCURRENCY_SPACE) and the same two names for pipeline.
     */
    public void resetPartitions(BiFunction<ResourcePartition, String, Double> partitionPercentProvider) {
        // clear every registered partition before applying the new percentages
        if (resourcePartitions.contains(ResourcePartition.DP_DATA_DEVELOP)) {
            resetPartitions(ResourcePartition.DP_DATA_DEVELOP, 0, memorySpace, concurrencySpace);
        }
        if (resourcePartitions.contains(ResourcePartition.DP_DATA_PIPELINE)) {
            resetPartitions(ResourcePartition.DP_DATA_PIPELINE, 0, memorySpace, concurrencySpace);
        }
        if (resourcePartitions.contains(ResourcePartition.DP_DATA_SERVICE)) {
            resetPartitions(ResourcePartition.DP_DATA_SERVICE, 0, memorySpace);
        }
        if (resourcePartitions.contains(ResourcePartition.DP_DATA_STREAM)) {
            resetPartitions(ResourcePartition.DP_DATA_STREAM, 0, memorySpace, concurrencySpace);
        }
        // Second pass: the provider is asked once per space, so a partition's memory and
        // concurrency shares can differ.
        if (resourcePartitions.contains(ResourcePartition.DP_DATA_DEVELOP)) {
            resetPartitions(ResourcePartition.DP_DATA_DEVELOP, partitionPercentProvider.apply(ResourcePartition.DP_DATA_DEVELOP, MEM_SPACE_NAME), memorySpace);
            resetPartitions(ResourcePartition.DP_DATA_DEVELOP, partitionPercentProvider.apply(ResourcePartition.DP_DATA_DEVELOP, CONCURRENCY_SPACE_NAME), concurrencySpace);
        }
        if (resourcePartitions.contains(ResourcePartition.DP_DATA_PIPELINE)) {
            resetPartitions(ResourcePartition.DP_DATA_PIPELINE, partitionPercentProvider.apply(ResourcePartition.DP_DATA_PIPELINE, MEM_SPACE_NAME), memorySpace);
            resetPartitions(ResourcePartition.DP_DATA_PIPELINE, partitionPercentProvider.apply(ResourcePartition.DP_DATA_PIPELINE, CONCURRENCY_SPACE_NAME), concurrencySpace);
        }
        if (resourcePartitions.contains(ResourcePartition.DP_DATA_SERVICE)) {
            resetPartitions(ResourcePartition.DP_DATA_SERVICE, partitionPercentProvider.apply(ResourcePartition.DP_DATA_SERVICE, MEM_SPACE_NAME), memorySpace);
        }
        if (resourcePartitions.contains(ResourcePartition.DP_DATA_STREAM)) {
            resetPartitions(ResourcePartition.DP_DATA_STREAM, partitionPercentProvider.apply(ResourcePartition.DP_DATA_STREAM, MEM_SPACE_NAME), memorySpace);
            resetPartitions(ResourcePartition.DP_DATA_STREAM, partitionPercentProvider.apply(ResourcePartition.DP_DATA_STREAM, CONCURRENCY_SPACE_NAME), concurrencySpace);
        }
    }

    public void resetMemPartition(ResourcePartition partition, double percent) {
        memorySpace.resetPartition(PercentagePartitionInfo.newBuilder().setPercent(percent).setPartitionName(partition.name()).build());
    }

    public void resetConcurrencyPartition(ResourcePartition partition, double percent) {
        concurrencySpace.resetPartition(PercentagePartitionInfo.newBuilder().setPercent(percent).setPartitionName(partition.name()).build());
    }

    /**
     * Applies one percent to each given space through resetPartition; serves both the zeroing pass
     * over two spaces and the single-space updates.
     */
    private void resetPartitions(ResourcePartition partition, double percent, AbstractPriorityPercentagePartitionedSpace ... spaces) {
        for (AbstractPriorityPercentagePartitionedSpace space : spaces) {
            space.resetPartition(PercentagePartitionInfo.newBuilder().setPercent(percent).setPartitionName(partition.name()).build());
        }
    }

    /**
     * Appends to the partition's list, creating it on first use; adding the same cleaner twice
     * makes it run twice on removal.
     */
    public void addResourcePartitionCleaner(ResourcePartition resourcePartition, ResourceCleaner cleaner) {
        resourcePartitionCleaner.computeIfAbsent(resourcePartition, k -> new ArrayList<>()).add(cleaner);
    }

}

/*
 * Divides one numeric capacity into named partitions, each sized as a fraction of the total, and
 * tracks remaining capacity per partition and for the whole space. Each Partition keeps the
 * resources allocated from it, keyed by id, plus its remaining capacity; the outer class keeps the
 * partition map, a parallel map of partition infos and a space-wide available counter. Subclasses
 * allocate through Partition.alloc and then call afterAlloc or allocFailed, while free and
 * afterFree return capacity. A partition's size is percent times totalCapacity truncated to long,
 * and every change of percent or total goes through resize, which recomputes remaining capacity
 * from what is still in use. A partition can be deleted only once all its resources are freed.
 */
package com.fr.dp.execute.resource.percentage;

import com.fr.dp.exception.FineDPException;
import com.fr.dp.execute.resource.AllocDestination;
import com.fr.dp.execute.resource.DPRunTimeResourceSpace;
import com.fr.dp.execute.resource.number.AbstractNumberBasedAllocRequest;
import com.fr.dp.execute.resource.number.AbstractNumberBasedSpaceInfo;
import com.fr.dp.log.DPLogger;
import com.fr.third.guava.base.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * 单层、分区资源空间，实现了懒回收，只有等到调用了删除空间，资源才会被回收
 * partition、free等修改方法加锁
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbstractLazyRecycledSingleLevelPercentagePartitionedSpace<
        SPACE_INFO extends AbstractNumberBasedSpaceInfo<?>,
        ALLOC_REQUEST extends AbstractNumberBasedAllocRequest<? extends Number, ? extends AllocDestination>,
        RESOURCE extends AbstractNumberBasedInPartitionResource<?>
        > implements DPRunTimeResourceSpace<SPACE_INFO, ALLOC_REQUEST, RESOURCE,
        PercentagePartitionInfo> {
    /**
     * 分区名 -> 分区信息
     */
    protected Map<String, Partition<ALLOC_REQUEST, RESOURCE>> partitions;

    /**
     * Same keys as partitions; the percentages summed from these values decide whether a new or
     * changed partition still fits within 1.
     */
    protected Map<String, PercentagePartitionInfo> partitionInfos;

    private Long totalCapacity;
    /**
     * Total capacity minus the capacity of all resources currently allocated in any partition;
     * creating, resizing or deleting partitions leaves it unchanged, and only afterAlloc,
     * afterFree and reset change it.
     */
    private Long availableCapacity;
    private String spaceName;
    /**
     * Builds a resource from the request and the name of the partition it is taken from; every
     * Partition is given this same function.
     */
    private BiFunction<ALLOC_REQUEST, String, RESOURCE> resourceFactory;

    public AbstractLazyRecycledSingleLevelPercentagePartitionedSpace(
            Long totalCapacity, String spaceName,
            BiFunction<ALLOC_REQUEST, String, RESOURCE> resourceFactory) {
        // A negative total fails here with IllegalArgumentException; zero is allowed and gives
        // every partition a capacity of 0.
        Preconditions.checkArgument(totalCapacity >= 0);
        this.totalCapacity = totalCapacity;
        this.availableCapacity = totalCapacity;
        this.spaceName = spaceName;
        this.resourceFactory = resourceFactory;
        this.partitions = new HashMap<>();
        this.partitionInfos = new HashMap<>();
    }

    public Long getSpaceAvailableCapacity() {
        return this.availableCapacity;
    }


    /**
     * Returns the resource's capacity both to its partition and to the space-wide counter; the
     * partition name must exist and the id must be registered in that partition, otherwise
     * IllegalArgumentException is thrown before either counter changes.
     */
    @Override
    public synchronized void free(RESOURCE resource) {
        String partitionName = resource.getPartitionName();
        Preconditions.checkArgument(partitions.containsKey(partitionName));
        Partition<ALLOC_REQUEST, RESOURCE> partition = partitions.get(partitionName);
        partition.free(resource);
        afterFree(resource.getCapacity().longValue());
    }


    /**
     * Adds a partition sized percent times totalCapacity; the name must be new and the summed
     * percentages including this one must stay within [0,1] (tolerance 1e-8), so with 0.6 already
     * present a 0.5 partition is rejected.
     */
    @Override
    public synchronized void partition(PercentagePartitionInfo partitionInfo) throws FineDPException {
        Preconditions.checkArgument(!partitions.containsKey(partitionInfo.getPartitionName()));
        checkPartitionInfoValid(partitionInfo);
        partitionInfos.put(partitionInfo.getPartitionName(), partitionInfo);
        partitions.put(partitionInfo.getPartitionName(), createPartition(partitionInfo));
        DPLogger.getLogger().info(
                String.format("spaceName:%s, totalCapacity:%s, availableCapacity:%s add " +
                                "partition %s success",
                        spaceName, totalCapacity, availableCapacity, partitionInfo));
        if (DPLogger.getLogger().isDebugEnabled()) {
            DPLogger.getLogger().debug(showSpaceInfo());

        }
    }

    /**
     * Changes a partition's percent while keeping its allocated resources; validation and resizing
     * run in doResetPartition under this method's lock.
     */
    @Override
    public synchronized void resetPartition(
            PercentagePartitionInfo partitionInfo) throws FineDPException {
        doResetPartition(partitionInfo);
        DPLogger.getLogger().info(
                String.format("spaceName:%s, totalCapacity:%s, availableCapacity:%s reset " +
                                "partition %s success",
                        spaceName, totalCapacity, availableCapacity, partitionInfo));

    }

    /**
     * 执行重设置paritition的实际逻辑，不保证resetPartition的线程安全
     */
    protected void doResetPartition(PercentagePartitionInfo partitionInfo) {
        Preconditions.checkArgument(partitions.containsKey(partitionInfo.getPartitionName()));
        //防止有异常,所以raw指向旧值和新值
        PercentagePartitionInfo old = partitionInfos.remove(partitionInfo.getPartitionName());
        Partition<ALLOC_REQUEST, RESOURCE> oldPartition = partitions
                .remove(partitionInfo.getPartitionName());
        PercentagePartitionInfo raw = old;
        try {
            checkPartitionInfoValid(partitionInfo);
            // If validation or resize throws, raw still holds the old info, so the finally block
            // puts back the old percent with the same partition object and the exception then
            // propagates.
            oldPartition.resize(partitionInfo, (long) (partitionInfo.getPercent()
                    * totalCapacity));
            raw = partitionInfo;
        } finally {
            partitionInfos.put(raw.getPartitionName(), raw);
            partitions.put(raw.getPartitionName(), oldPartition);
            if (DPLogger.getLogger().isDebugEnabled()) {
                DPLogger.getLogger().debug(showSpaceInfo());
            }

        }
    }

    /**
     * A fresh partition has no resources, so resize sets capacityLeft to the full share, e.g.
     * percent 0.5 of total 7 gives (long) 3.5 = 3.
     */
    protected Partition<ALLOC_REQUEST, RESOURCE> createPartition(PercentagePartitionInfo partitionInfo) {
        Partition<ALLOC_REQUEST, RESOURCE> partition = new Partition<>(resourceFactory, partitionInfo);
        partition.resize(partitionInfo, (long) (partitionInfo.getPercent() * totalCapacity));
        return partition;
    }

    /**
     * Sums the percentages registered now and adds the candidate's; a sum outside [0,1] beyond
     * 1e-8 is logged with every existing partition's name and percent, then
     * IllegalArgumentException is thrown.
     */
    private void checkPartitionInfoValid(PercentagePartitionInfo partitionInfo) {
        double currentPartitionPercentageSum = partitionInfos.values().stream().mapToDouble(PercentagePartitionInfo::getPercent).sum();
        if (!PercentageUtils.isPercentageValid(currentPartitionPercentageSum + partitionInfo.getPercent())) {
            StringBuilder builder = new StringBuilder();
            partitionInfos.values().forEach(percentagePartitionInfo -> builder.append(percentagePartitionInfo.getPartitionName()).append(":").append(percentagePartitionInfo.getPercent()).append(","));
            DPLogger.getLogger().error("percent oversize , current partition is {}, other partitions are {}", partitionInfo.getPartitionName() + ":" + partitionInfo.getPercent(), builder.toString());
            throw new IllegalArgumentException("percent oversize");
        }
    }

    /**
     * The partition must exist and hold no resources (checked by recycleSubSpace); afterwards the
     * remaining partitions are resized with their unchanged percentages.
     */
    @Override
    public synchronized void deletePartition(PercentagePartitionInfo partitionInfo) throws FineDPException {
        Preconditions.checkArgument(partitions.containsKey(partitionInfo.getPartitionName()));
        Partition<ALLOC_REQUEST, RESOURCE> partition = partitions.get(partitionInfo.getPartitionName());
        recycleSubSpace(partition);
        partitions.remove(partitionInfo.getPartitionName());
        partitionInfos.remove(partitionInfo.getPartitionName());
        resetAllSubSpace();
        DPLogger.getLogger().info(
                String.format("spaceName:%s, totalCapacity:%s, availableCapacity:%s delete " +
                                "partition %s success",
                        spaceName, totalCapacity, availableCapacity, partitionInfo));
    }

    @Override
    public synchronized void deletePartitionIfExists(PercentagePartitionInfo partitionInfo) throws FineDPException {
        // Checks and deletes under one lock, so a missing name is skipped instead of failing the
        // precondition in deletePartition.
        if (partitions.containsKey(partitionInfo.getPartitionName())) {
            deletePartition(partitionInfo);
        }
    }

    @Override
    public synchronized void reset(SPACE_INFO spaceInfo) throws FineDPException {
        this.totalCapacity = spaceInfo.getCapacity().longValue();
        this.spaceName = spaceInfo.getSpaceName();
        resetAllSubSpace();
        this.availableCapacity = totalCapacity - partitions.values().stream().mapToLong(Partition::usedSize)
                .sum();
    }

    /**
     * Full share of the partition, ignoring what is already allocated, truncated the same way as
     * the sizes set by resize.
     */
    public synchronized long getPartitionCapacity(String partitionName) {
        Preconditions
                .checkArgument(partitions.containsKey(partitionName), String.format("partitionName %s not exists", partitionName));
        return (long) (partitions.get(partitionName).partitionInfo.getPercent() * totalCapacity);
    }

    /**
     * Same as the partition's full share, not what is left in it.
     */
    public synchronized long getMaxAllocateCapacity(String partitionName) {
        return getPartitionCapacity(partitionName);
    }

    /**
     * Remaining capacity of the partition; after a shrink below its in-use size this is negative.
     */
    public synchronized long getPartitionLeftCapacity(String partitionName) {
        Preconditions
                .checkArgument(partitions.containsKey(partitionName), String.format("partitionName %s not exists", partitionName));
        return partitions.get(partitionName).capacityLeft;
    }

    /**
     * Fails with IllegalArgumentException, carrying the partition's description, if any resource
     * is still allocated from it; it frees nothing itself.
     */
    protected void recycleSubSpace(Partition<ALLOC_REQUEST, RESOURCE> partition) {
        Preconditions.checkArgument(partition.resourceMap.isEmpty(), partition.showPartitionInfo());

    }

    /**
     * 设置已经存在的分区,非线程安全
     */
    protected void resetAllSubSpace() {
        // Relies on the caller's lock; each info must have a partition under the same name, which
        // partition, resetPartition and deletePartition keep by updating both maps together.
        partitionInfos.values().forEach(partitionInfo -> {
            Partition<ALLOC_REQUEST, RESOURCE> partition = partitions
                    .get(partitionInfo.getPartitionName());
            partition.resize(partitionInfo,
                    (long) (partitionInfo.getPercent() * totalCapacity));
        });
    }

    /**
     * 未设置部分的比例，[0,1]
     */
    public double getUnPartitionedPercent() {
        // Can be slightly negative when the sum exceeds 1 within the 1e-8 tolerance that
        // checkPartitionInfoValid accepts.
        double currentPartitionPercentageSum = partitionInfos.values().stream().mapToDouble(PercentagePartitionInfo::getPercent).sum();
        return 1 - currentPartitionPercentageSum;
    }

    /**
     * Called after a partition has already deducted the resource from its own capacityLeft; this
     * keeps the space-wide counter in step.
     */
    protected void afterAlloc(RESOURCE resource) {
        availableCapacity -= resource.getCapacity().longValue();
        DPLogger.getLogger().info(
                String.format("spaceName:%s, totalCapacity:%s, availableCapacity:%s alloc " +
                                "resource %s success",
                        spaceName, totalCapacity, availableCapacity, resource.showResourceInfo()));
        if (DPLogger.getLogger().isDebugEnabled()) {
            DPLogger.getLogger().debug(showSpaceInfo());
        }
    }

    /**
     * Only logs; it changes no counter.
     */
    protected void allocFailed(ALLOC_REQUEST request) {
        String requestInfo = String
                .format("description:%s, capacity:%s", request.getDescription(),
                        request.getCapacity());
        DPLogger.getLogger().info(
                String.format("spaceName:%s, totalCapacity:%s, availableCapacity:%s alloc " +
                        "resource %s failed", spaceName, totalCapacity, availableCapacity,
                        requestInfo));
        if (DPLogger.getLogger().isDebugEnabled()) {
            DPLogger.getLogger().debug(showSpaceInfo());
        }
    }

    /**
     * Space summary followed by each partition's description, used by the debug logs and by
     * precondition messages.
     */
    public String showSpaceInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("spaceName:%s, totalCapacity:%s, availableCapacity:%s\n"
                        + "partitions are: \n",
                spaceName, totalCapacity, availableCapacity));
        partitions.values().forEach(partition -> builder.append(partition.showPartitionInfo()));
        return builder.toString();

    }

    /**
     * Counterpart of afterAlloc, taking the freed amount as a long.
     */
    protected void afterFree(long freeSize) {
        this.availableCapacity += freeSize;
        if (DPLogger.getLogger().isDebugEnabled()) {
            DPLogger.getLogger().debug(showSpaceInfo());
        }
    }

    /**
     * Holds one partition's allocated resources by id and its remaining capacity; it has no lock
     * of its own and is changed through the outer space's methods.
     */
    static class Partition<ALLOC_REQUEST extends AbstractNumberBasedAllocRequest<? extends Number, ? extends AllocDestination>,
            RESOURCE extends AbstractNumberBasedInPartitionResource<? extends Number>> {
        private final Map<String, RESOURCE> resourceMap = new HashMap<>();
        private final BiFunction<ALLOC_REQUEST, String, RESOURCE> resourceFactory;
        /**
         * Stays 0 until the first resize; after each resize it equals share minus usedSize, and
         * alloc and free move it in between.
         */
        private long capacityLeft = 0;
        private PercentagePartitionInfo partitionInfo;

        Partition(BiFunction<ALLOC_REQUEST, String, RESOURCE> resourceFactory,
                  PercentagePartitionInfo partitionInfo) {
            this.resourceFactory = resourceFactory;
            this.partitionInfo = partitionInfo;
        }

        /**
         * The id must be registered, so freeing the same resource twice fails with
         * IllegalArgumentException.
         */
        void free(RESOURCE resource) {
            Preconditions.checkArgument(resourceMap.containsKey(resource.getId()));
            resourceMap.remove(resource.getId());
            capacityLeft += resource.getCapacity().longValue();
        }


        /**
         * Returns null without changing state when capacityLeft is below the request; a request of
         * 0 succeeds while capacityLeft is not negative. The capacity is deducted before the
         * factory runs, and a resource whose id is already in the map replaces that entry.
         */
        RESOURCE alloc(ALLOC_REQUEST request) {
            if (capacityLeft < request.getCapacity().longValue()) {
                return null;
            }
            capacityLeft -= request.getCapacity().longValue();
            RESOURCE resource = resourceFactory.apply(request, partitionInfo.getPartitionName());
            resourceMap.put(resource.getId(), resource);
            return resource;
        }


        /**
         * Usage is recomputed from the stored resources rather than adjusted, e.g. share 25 with
         * 30 in use leaves capacityLeft at -5, which refuses every request until frees bring it to
         * 0 or more.
         */
        void resize(PercentagePartitionInfo partitionInfo, long newCapacity) {
            Preconditions.checkArgument(newCapacity >= 0);
            this.partitionInfo = partitionInfo;
            long usedSize = usedSize();
            this.capacityLeft = newCapacity - usedSize;
        }

        /**
         * Summed as long from each resource's capacity.
         */
        long usedSize() {
            return resourceMap.values().stream().mapToLong(res -> res.getCapacity().longValue()).sum();
        }

        public String showPartitionInfo() {
            StringBuilder builder = new StringBuilder();
            builder.append("p---a---r---t---i---t---i---o---n\n");
            builder.append(String.format("partitionName:%s, percent:%s, capacityLeft:%s, usedSize:%s\n",
                    partitionInfo.getPartitionName(), partitionInfo.getPercent(), capacityLeft,
                    usedSize()));
            // A partition with no resources ends after its summary line.
            if (resourceMap.isEmpty()) {
                return builder.toString();
            }
            builder.append("resources are : \n");
            resourceMap.values().forEach(resource -> builder.append(resource.showResourceInfo()));
            return builder.toString();
        }

    }


}

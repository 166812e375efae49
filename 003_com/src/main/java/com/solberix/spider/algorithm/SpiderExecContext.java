/*
 * Holds the per-task state for one spider query. This covers the map-stage resources, the result
 * restriction, the memory restriction, the multithreading flag, the cost class, the partition
 * count and an interrupt flag. Instances come only from the createDefault and createFast
 * factories. close releases every registered map resource, then the parent task context, then
 * clears the memory restriction. isInterrupted and markedInterrupted implement the parent's
 * interruption contract through a volatile flag.
 */
package com.solberix.spider.algorithm;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.spider.algorithm.context.DashboardRestriction;
import com.solberix.spider.algorithm.context.FastDetailRestriction;
import com.solberix.spider.algorithm.context.FastGroupRestriction;
import com.solberix.spider.algorithm.context.Restriction;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.spider.api.AbstractTaskContext;
import com.solberix.spider.api.Cost;
import com.solberix.spider.api.task.TaskFutureManager;
import com.solberix.spider.restriction.SummaryMemoryRestriction;
import com.solberix.spider.restriction.SummaryMemoryRestrictionFactory;
import com.solberix.spider.utils.VisitorUtils;
import com.solberix.utils.CloseUtils;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class SpiderExecContext extends AbstractTaskContext implements Closeable {

    /**
     * Resources added during the map stage; close closes all of them.
     */
    private final List<ServiceResource> mapResources;

    private final Restriction restriction;

    private final SummaryMemoryRestriction memoryRestriction;

    private final boolean multiThreading;

    // 花销
    private final Cost cost;

    // 分区块大小
    private final int mapSize;

    /**
     * volatile, so a markedInterrupted call on one thread is seen by isInterrupted on any other
     * thread.
     */
    private volatile boolean interruptedFlag;

    private SpiderExecContext(List<ServiceResource> mapResources, Restriction restriction,
                              SummaryMemoryRestriction memoryRestriction, boolean multiThreading, Cost cost, int mapSize) {
        // The task id is taken from whatever task TaskFutureManager reports as current when the
        // context is built.
        super(TaskFutureManager.INSTANCE.getCurrentTaskId());
        this.mapResources = mapResources;
        this.restriction = restriction;
        this.memoryRestriction = memoryRestriction;
        this.multiThreading = multiThreading;
        this.cost = cost;
        this.mapSize = mapSize;
    }

    /**
     * Uses Cost.SHORT, a DashboardRestriction and multithreading on, with size as the partition
     * count.
     */
    public static SpiderExecContext createDefault(int size) {
        return createDefault(size, Cost.SHORT);
    }

    public static SpiderExecContext createDefault(int size, Cost cost) {
        return new SpiderExecContext(new ArrayList<>(), new DashboardRestriction(), SummaryMemoryRestrictionFactory.createDefault(), true, cost, size);
    }

    public static SpiderExecContext createFast(int size, boolean multiThreading, BaseCriteria baseCriteria) {
        return createFast(size, multiThreading, baseCriteria, Cost.SHORT);

    }

    public static SpiderExecContext createFast(int size, boolean multiThreading, BaseCriteria baseCriteria, Cost cost) {
        // Detail queries get a FastDetailRestriction. Other queries get a FastGroupRestriction
        // sized by the projection count, for example 3 for three projections.
        return new SpiderExecContext(new ArrayList<>(), VisitorUtils.isDetailQuery(baseCriteria)
                ? new FastDetailRestriction() : new FastGroupRestriction(baseCriteria.getProjections().size()),
                SummaryMemoryRestrictionFactory.createDefault(), multiThreading, cost, size);
    }

    public void addServiceResource(ServiceResource resource) {
        mapResources.add(resource);
    }

    public Restriction getRestriction() {
        return restriction;
    }

    public SummaryMemoryRestriction getMemoryRestriction() {
        return memoryRestriction;
    }

    public boolean isMultiThreading() {
        return multiThreading;
    }

    public int getMapSize() {
        return mapSize;
    }

    @Override
    public void close() {
        // Map resources are closed before the parent context, and memory restriction state is
        // cleared last.
        CloseUtils.closeSafety(mapResources);
        super.close();
        memoryRestriction.clear();
    }

    @Override
    public boolean isInterrupted() {
        return interruptedFlag;
    }

    public Cost getCost() {
        return cost;
    }

    @Override
    public void markedInterrupted() {
        this.interruptedFlag = true;
    }
}

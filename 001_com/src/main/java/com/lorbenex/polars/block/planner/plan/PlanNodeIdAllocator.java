package com.lorbenex.polars.block.planner.plan;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out plan node ids. getNextId numbers the nodes of one plan; genNextId draws from one
 * counter shared by the whole process.
 */
public class PlanNodeIdAllocator {
    /**
     * Global ids start far above the ids a per-plan allocator hands out, so the two never meet.
     */
    private static final AtomicLong GLOBAL_ID = new AtomicLong(1L << 32);

    private long nextId;

    public PlanNodeIdAllocator() {
        this(0);
    }

    public PlanNodeIdAllocator(long firstId) {
        this.nextId = firstId;
    }

    public PlanNodeId getNextId() {
        return new PlanNodeId(nextId++);
    }

    public static PlanNodeId genNextId() {
        return new PlanNodeId(GLOBAL_ID.getAndIncrement());
    }
}

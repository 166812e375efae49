package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.Node;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the nodes of a task: each instance gets an id unique in this process, and has no child
 * nodes unless a subclass says otherwise.
 */
public abstract class NodeBase implements Node {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(0);

    protected final int id = NEXT_ID.getAndIncrement();

    @Override
    public List<? extends Node> getChildNodes() {
        return ImmutableList.of();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getDigest() {
        return getClassTypeName() + "#" + id;
    }

    @Override
    public String getClassTypeName() {
        return getClass().getSimpleName();
    }
}

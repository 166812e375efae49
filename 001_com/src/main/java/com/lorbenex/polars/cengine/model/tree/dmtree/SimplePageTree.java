/*
 * Adapts a PartTree to the Tree interface by forwarding value, summary and size queries to it and
 * wrapping each child fetched by index in a new SimplePageTree; lookup by value is unsupported.
 */
package com.lorbenex.polars.cengine.model.tree.dmtree;

import com.lorbenex.polars.cengine.model.tree.Tree;

import org.openjdk.jol.info.ClassLayout;

public class SimplePageTree implements Tree {
    /**
     * Shallow instance size measured by JOL, added to the wrapped tree's retained size in
     * getRetainedSize.
     */
    public static final long INSTANCE_SIZE = ClassLayout.parseClass(SimplePageTree.class).instanceSize();

    private final PartTree tree;

    public SimplePageTree(PartTree tree) {
        this.tree = tree;
    }

    @Override
    public double getSummary(int index) {
        return tree.getSummary(index);
    }

    @Override
    public Object getValue() {
        return tree.getValue();
    }

    @Override
    public SimplePageTree getNode(int i) {
        // A new wrapper is built on every call, so wrappers are never shared between calls.
        return new SimplePageTree(tree.getNode(i));
    }

    @Override
    public SimplePageTree getNode(Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getSize() {
        return tree.getSize();
    }

    @Override
    public int getSummarySize() {
        return tree.getSummarySize();
    }

    public int getOriginTreeSize() {
        return tree.getOriginTree().getSize();
    }

    public PartTree getTree() {
        return tree;
    }

    public int getId() {
        return tree.getId();
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE + tree.getRetainedSize();
    }
}

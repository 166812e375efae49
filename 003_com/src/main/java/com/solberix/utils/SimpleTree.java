/*
 * A mutable tree node that holds a value, an ordered child list and a link back to its parent, and
 * implements the Tree interface. Children are attached through addChild, which also sets each
 * child's parent, so both directions stay linked. The static transfer method copies any Tree into
 * this form by walking it recursively and building new nodes with the same values. The summary
 * methods report nothing: getSummarySize returns 0 and getSummary returns 0 for every index.
 */
package com.solberix.utils;

import com.solberix.api.model.Tree;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class SimpleTree implements Tree {
    /**
     * Set only through addParent, which addChild calls; null means a root, as hasParent reports.
     */
    private SimpleTree parent;
    private final List<SimpleTree> childList;
    private Object value;

    public SimpleTree(Object value) {
        this.value = value;
        this.childList = new ArrayList<>();
    }


    /**
     * The copy gets a new root with a null value, and the source's top-level nodes become its
     * children. The source root's own value is not copied. For example, a source with two
     * top-level nodes yields a null-valued root with two child copies.
     */
    public static SimpleTree transfer(Tree tree) {
        SimpleTree simpleTree = new SimpleTree(null);
        for (int i = 0; i < tree.getSize(); i++) {
            SimpleTree root = new SimpleTree(tree.getNode(i).getValue());
            simpleTree.addChild(root);
            transfer(tree.getNode(i), root);
        }
        return simpleTree;
    }

    private static void transfer(Tree node, SimpleTree tree) {
        for (int j = 0; j < node.getSize(); j++) {
            SimpleTree child = new SimpleTree(node.getNode(j).getValue());
            tree.addChild(child);
            transfer(node.getNode(j), child);
        }
    }

    /**
     * Returns this parent, not the child, so calls can be chained. Nothing stops duplicates:
     * adding the same node twice lists it twice, and its parent is overwritten by the last caller.
     */
    public SimpleTree addChild(SimpleTree child) {
        childList.add(child);
        child.addParent(this);
        return this;
    }

    public SimpleTree addChild(Object child) {
        return addChild(new SimpleTree(child));
    }

    public boolean hasParent() {
        return parent != null;
    }

    public boolean isValueEquals(SimpleTree node) {
        return CompareUtils.isEqual(this.value, node.getValue());
    }

    @Override
    public double getSummary(int i) {
        return 0;
    }

    @Override
    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public SimpleTree getNode(int i) {
        return childList.get(i);
    }

    @Override
    public int getSize() {
        return childList.size();
    }

    @Override
    public int getSummarySize() {
        return 0;
    }

    /**
     * Scans only the direct children, in order, and returns the first whose value
     * CompareUtils.isEqual matches; returns null if none does.
     */
    @Override
    public SimpleTree getNode(Object value) {
        for (int i = 0; i < getSize(); i++) {
            if (CompareUtils.isEqual(getNode(i).getValue(), value)) {
                return getNode(i);
            }
        }
        return null;
    }

    public SimpleTree getParent() {
        return parent;
    }

    public void addParent(SimpleTree simpleTree) {
        this.parent = simpleTree;
    }
}

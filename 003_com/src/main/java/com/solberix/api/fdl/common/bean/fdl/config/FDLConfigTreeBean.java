/*
 * Recursive serializable tree in which each level pairs one FDLConfigNodeBean with a list of child
 * trees, and each child holds a node and children of its own. The chained setters let a caller
 * attach a node and its subtrees in one expression. Equality and hashing take in both the node and
 * the children list.
 */
package com.solberix.api.fdl.common.bean.fdl.config;

import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

public class FDLConfigTreeBean implements Serializable {
    private static final long serialVersionUID = 7001913312100256486L;

    /**
     * The node stored at this level of the tree.
     */
    private FDLConfigNodeBean current;
    /**
     * The setter stores the caller's list itself without copying it, so later changes to that list
     * show up here.
     */
    private List<FDLConfigTreeBean> children;

    public FDLConfigNodeBean getCurrent() {
        return current;
    }

    public FDLConfigTreeBean setCurrent(FDLConfigNodeBean current) {
        this.current = current;
        return this;
    }

    public List<FDLConfigTreeBean> getChildren() {
        return children;
    }

    public FDLConfigTreeBean setChildren(List<FDLConfigTreeBean> children) {
        this.children = children;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Two trees match only when their current nodes match and their children lists match.
        // Because the lists are compared as lists, the same children in a different order make the
        // trees unequal.
        return o instanceof FDLConfigTreeBean
                && AssistUtils.equals(this.current, ((FDLConfigTreeBean) o).current)
                && AssistUtils.equals(this.children, ((FDLConfigTreeBean) o).children);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return AssistUtils.hashCode(current, children);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

/*
 * Represents a tree of packages: each node holds one FinePackageVO and a list of child trees,
 * nested to any depth. equals and hashCode take in the package and the child list, whose elements
 * are again trees of this class. Unlike the table view objects, it does not implement VO and has
 * no clone.
 */
package com.solberix.common.api.vo.pack;

import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A package with the packages (and groups) under it. The root of a tree may carry no package.
 */
public class FinePackageTreeVO {
    /**
     * Null until set when the no-argument constructor is used.
     */
    private FinePackageVO vo;
    private List<FinePackageTreeVO> childTrees = new ArrayList<>();

    public FinePackageTreeVO() {
    }

    public FinePackageTreeVO(FinePackageVO vo, List<FinePackageTreeVO> childTrees) {
        this.vo = vo;
        // Keeps the caller's list, not a copy; passing null replaces the empty default list with
        // null.
        this.childTrees = childTrees;
    }

    public FinePackageVO getVo() {
        return vo;
    }

    public void setVo(FinePackageVO vo) {
        this.vo = vo;
    }

    public List<FinePackageTreeVO> getChildTrees() {
        return childTrees;
    }

    public void setChildTrees(List<FinePackageTreeVO> childTrees) {
        this.childTrees = childTrees;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FinePackageTreeVO
                && AssistUtils.equals(vo, ((FinePackageTreeVO) o).vo)
                && AssistUtils.equals(childTrees, ((FinePackageTreeVO) o).childTrees);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(vo, childTrees);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

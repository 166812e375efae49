/*
 * Records a group position, made of fixed group dimensions and a filter architecture, together
 * with the defines collected at it and a flag for complex aggregation. setComplexAgg and addDefine
 * return this, so calls can be chained.
 */
package com.solberix.selector.translator.node.def.parse;

import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.DefineDimension;

import java.util.ArrayList;
import java.util.List;

/**
 * 人工control融合的对应的信息
 */
public class DefineFixedBean {
    private List<Dimension> fixedGroups;
    private FilterArchitecture filterArchitecture;
    /**
     * Starts false; only setComplexAgg changes it.
     */
    private boolean isComplexAgg = false;
    private List<DefineDimension> defineDimensions = new ArrayList<>();


    public DefineFixedBean(List<Dimension> fixedGroups, FilterArchitecture filterArchitecture) {
        this.fixedGroups = fixedGroups;
        this.filterArchitecture = filterArchitecture;
        this.isComplexAgg = isComplexAgg;
    }

    public List<Dimension> getFixedGroups() {
        return fixedGroups;
    }

    public FilterArchitecture getFilterArchitecture() {
        return filterArchitecture;
    }

    /**
     * Returns the internal list that addDefine appends to, so callers see later additions.
     */
    public List<DefineDimension> getFixedDimensions() {
        return defineDimensions;
    }

    public boolean isComplexAgg() {
        return isComplexAgg;
    }

    public DefineFixedBean setComplexAgg(boolean complexAgg) {
        isComplexAgg = complexAgg;
        return this;
    }

    public DefineFixedBean addDefine(DefineDimension defineDimension) {
        defineDimensions.add(defineDimension);
        return this;
    }
}

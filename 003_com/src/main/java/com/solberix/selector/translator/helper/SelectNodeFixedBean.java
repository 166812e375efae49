/*
 * Holds together, unchanged, the pieces needed to build a fixed-level node: the fixed groups, a
 * selector node, its define dimensions, base filters, and conditions keyed by the dimension lists
 * they apply to. The constructor stores the references passed in, and the getters return those
 * same references, so callers share them rather than copies. The define dimensions are read back
 * through getFixedDimensions.
 */
package com.solberix.selector.translator.helper;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;

import java.util.List;
import java.util.Map;

public class SelectNodeFixedBean {
    private List<Dimension> fixedGroups;
    private SelectorNode selectorNode;
    private List<DefineDimension> defineDimensions;
    private List<Condition> baseFilters;
    private Map<List<Dimension>, Condition> dimensionFilter;

    public SelectNodeFixedBean(
            List<Dimension> fixedGroups,
            SelectorNode selectorNode,
            List<DefineDimension> defineDimensions,
            List<Condition> baseFilters,
            Map<List<Dimension>, Condition> dimensionFilter) {
        this.fixedGroups = fixedGroups;
        this.selectorNode = selectorNode;
        this.defineDimensions = defineDimensions;
        this.baseFilters = baseFilters;
        this.dimensionFilter = dimensionFilter;
    }

    public List<Dimension> getFixedGroups() {
        return fixedGroups;
    }

    public SelectorNode getSelectorNode() {
        return selectorNode;
    }

    public List<DefineDimension> getFixedDimensions() {
        return defineDimensions;
    }

    public Map<List<Dimension>, Condition> getDimensionFilter() {
        return dimensionFilter;
    }

    public List<Condition> getBaseFilters() {
        return baseFilters;
    }
}

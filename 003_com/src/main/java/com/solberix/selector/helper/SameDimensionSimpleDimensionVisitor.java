package com.solberix.selector.helper;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Rewrites the dimension lists nested in a dimension (partitions, inner groups) so that a member
 * equal to one of the groups once aliases are ignored becomes that very group.
 */
public class SameDimensionSimpleDimensionVisitor extends AbstractDimensionUpdateVisitor {

    private final List<Dimension> groups;

    public SameDimensionSimpleDimensionVisitor(List<Dimension> groups) {
        this.groups = groups;
    }

    @Override
    protected List<Dimension> acceptThis(List<Dimension> list) {
        if (list == null) {
            return null;
        }
        return list.stream().map(d -> {
            Dimension dimension = acceptThis(d);
            Dimension group = groups == null ? null : DimensionUtils.findDimensionWithoutAlias(groups, dimension);
            return group == null ? dimension : group;
        }).collect(Collectors.toList());
    }
}

/*
 * Describes the position of a define source, given by its link groups, table, fixed groups and
 * filter architecture, and collects the define sources that share it. The position fields are
 * final; only the define list grows, through addDefine.
 */
package com.solberix.selector.translator.node.def.parse;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.FilterArchitecture;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.DefineSourceDimension;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * source的 fixedControl结构
 */
public class DefineSourceFixedBean {
    private final List<Dimension> linkGroups;
    private final Table table;
    private final List<Dimension> fixedGroups;
    private final FilterArchitecture filterArchitecture;
    /**
     * getDefineDimensions exposes this list as is, so callers see later additions.
     */
    private final List<DefineSourceDimension> defineDimensions = new ArrayList<>();


    public DefineSourceFixedBean(List<Dimension> linkGroups, Table table, List<Dimension> fixedGroups, FilterArchitecture filterArchitecture) {
        this.linkGroups = linkGroups;
        this.table = table;
        this.fixedGroups = fixedGroups;
        this.filterArchitecture = filterArchitecture;
    }

    public List<Dimension> getLinkGroups() {
        return linkGroups;
    }

    public Table getTable() {
        return table;
    }

    public List<Dimension> getFixedGroups() {
        return fixedGroups;
    }

    public FilterArchitecture getFilterArchitecture() {
        return filterArchitecture;
    }

    public List<DefineSourceDimension> getDefineDimensions() {
        return defineDimensions;
    }

    public void addDefine(DefineSourceDimension defineDimension) {
        defineDimensions.add(defineDimension);
    }

    /**
     * Two beans share a position only when all four position fields match under
     * CompareUtils.isEqual. The collected define sources are not compared, so beans holding
     * different sources still match. For example, equal link groups, table and fixed groups but a
     * different filter architecture gives false.
     */
    public boolean samePosition(DefineSourceFixedBean node) {
        return CompareUtils.isEqual(linkGroups, node.linkGroups) && CompareUtils.isEqual(table, node.table) && CompareUtils.isEqual(fixedGroups, node.fixedGroups) && CompareUtils.isEqual(filterArchitecture,
                node.filterArchitecture);
    }
}

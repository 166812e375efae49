/*
 * Pairs one summary aggregate with the DefineFixedBean entries it spans. The summary is fixed at
 * construction, while tables starts empty and is filled through the list that getTables returns.
 */
package com.solberix.selector.translator.node.def.parse;

import com.solberix.selector.impl.dimension.AggDimension;

import java.util.ArrayList;
import java.util.List;

/**
 * 复杂统计的结构
 */
public class ComplexDefineFixedBean {
    private final AggDimension summary;
    private final List<DefineFixedBean> tables = new ArrayList<>();


    public ComplexDefineFixedBean(AggDimension summary) {
        this.summary = summary;
    }

    public AggDimension getSummary() {
        return summary;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<DefineFixedBean> getTables() {
        return tables;
    }
}

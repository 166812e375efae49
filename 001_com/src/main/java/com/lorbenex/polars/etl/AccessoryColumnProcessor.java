/*
 * Contract for adding plan steps that compute accessory columns, which are derived from a
 * destination's original columns. autoAddAccessoryColumnNode takes a builder and a destination and
 * returns a possibly replaced pair. The other three methods let an implementation choose the plan
 * for a column at year, year-month or date granularity.
 */
package com.lorbenex.polars.etl;

import com.lorbenex.polars.block.planner.plan.PlanNodeBuilder;
import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.tools.Pair;

public interface AccessoryColumnProcessor {

    /**
     * 添加 AccessoryColumn 计划
     */
    Pair<PlanNodeBuilder, Destination> autoAddAccessoryColumnNode(PlanNodeBuilder planNodeBuilder, Destination destination, AccessoryColumn... accessoryColumn);

    /**
     * 计算年时生成何种计划
     */
    void processYear(PlanNodeBuilder planNodeBuilder, Destination destination, AccessoryColumn accessoryColumn);

    /**
     * 计算年月时生成何种计划
     */
    void processYearMonth(PlanNodeBuilder planNodeBuilder, Destination destination, AccessoryColumn accessoryColumn);

    /**
     * 计算日时生成何种计划
     */
    void processDate(PlanNodeBuilder planNodeBuilder, Destination destination, AccessoryColumn accessoryColumn);


}

package com.lorbenex.polars.optimizer;

import com.lorbenex.polars.block.planner.RuleSetLogicalPlanner;
import com.lorbenex.polars.datasource.PushLimitIntoSpiderDataSource;
import com.lorbenex.polars.report.common.collect.ImmutableSet;

/**
 * Plans for spider table scans once the general push-downs are done: a limit over a spider scan
 * becomes the scan's own row cap.
 */
public class SpiderLogicalPlanner extends RuleSetLogicalPlanner {

    public SpiderLogicalPlanner() {
        super(ImmutableSet.of(new PushLimitIntoSpiderDataSource()));
    }
}

/*
 * Plan for grouped queries, running the group-tree map-reduce through the shared plan steps.
 */
package com.solberix.booster.flow;

import com.solberix.api.model.Tree;

public class GroupBoosterPlanFunction extends BaseBoosterPlanFunction<Tree> {

    public GroupBoosterPlanFunction() {
        super(new GroupBoosterFunction());
    }
}

/*
 * Plugs the group-tree map and reduce steps into the shared map-reduce flow.
 */
package com.solberix.booster.flow;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.booster.node.EmptyNode;
import com.solberix.booster.node.Node;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.db.table.ColumnRandomReadable;

import java.util.List;

public class GroupBoosterFunction extends BaseBoostFunction<Node> {
    @Override
    protected Node emptyResult(BICriteria biCriteria) {
        // An empty tree sized by the requested target count, taken before flattening.
        return new EmptyNode(biCriteria.getBITargets().size());
    }

    @Override
    protected Node map(BICriteria biCriteria, ColumnRandomReadable randomReadable, SpiderExecContext spiderExecContext) {
        return BoosterAlgorithm.Group.map(biCriteria, randomReadable, spiderExecContext);
    }

    @Override
    protected Node reduce(BICriteria biCriteria, List<Node> rs, int reduceTargetSize, SpiderExecContext context) {
        return BoosterAlgorithm.Group.reduce(biCriteria, rs, reduceTargetSize, context);
    }
}

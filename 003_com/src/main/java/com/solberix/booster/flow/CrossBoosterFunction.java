/*
 * Plugs the cross map and reduce steps into the shared map-reduce flow.
 */
package com.solberix.booster.flow;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.booster.cross.BoosterCross;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.db.table.ColumnRandomReadable;

import java.util.List;

public class CrossBoosterFunction extends BaseBoostFunction<BoosterCross> {
    @Override
    protected BoosterCross emptyResult(BICriteria biCriteria) {
        // Sized by the target count of the unflattened criteria, because apply calls emptyResult
        // before flattening.
        return BoosterCross.empty(biCriteria.getBITargets().size());
    }

    @Override
    protected BoosterCross map(BICriteria biCriteria, ColumnRandomReadable randomReadable, SpiderExecContext spiderExecContext) {
        return BoosterAlgorithm.Cross.map(biCriteria, randomReadable, spiderExecContext);
    }

    @Override
    protected BoosterCross reduce(BICriteria biCriteria, List<BoosterCross> rs, int reduceTargetSize, SpiderExecContext context) {
        return BoosterAlgorithm.Cross.reduce(biCriteria, rs, reduceTargetSize, context);
    }

}

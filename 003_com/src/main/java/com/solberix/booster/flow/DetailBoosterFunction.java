/*
 * Plugs the detail map and reduce steps into the shared map-reduce flow.
 */
package com.solberix.booster.flow;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.spider.algorithm.SpiderExecContext;
import com.solberix.spider.db.table.ColumnRandomReadable;
import com.solberix.spider.model.EmptySpiderDataModel;
import com.solberix.spider.model.SpiderDataModel;

import java.util.List;

public class DetailBoosterFunction extends BaseBoostFunction<SpiderDataModel> {
    @Override
    protected SpiderDataModel emptyResult(BICriteria biCriteria) {
        // An empty model built from the base criteria stands in for a query with no sections.
        return new EmptySpiderDataModel(biCriteria.getBaseCriteria());
    }

    @Override
    protected SpiderDataModel map(BICriteria biCriteria, ColumnRandomReadable randomReadable, SpiderExecContext spiderExecContext) {
        return BoosterAlgorithm.Detail.map(biCriteria, randomReadable, spiderExecContext);
    }

    @Override
    protected SpiderDataModel reduce(BICriteria biCriteria, List<SpiderDataModel> rs, int reduceTargetSize, SpiderExecContext context) {
        return BoosterAlgorithm.Detail.reduce(biCriteria, rs);
    }
}

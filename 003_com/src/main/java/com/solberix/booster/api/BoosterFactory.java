/*
 * Hands out procedures that turn a BICriteria into a grouped tree, a detail data model or a cross
 * table, each by applying a new booster plan function of the matching kind. Each factory method
 * first records inner engine type 1 on the shared TaskFutureManager metric, once when the
 * procedure is created rather than each time it runs. Every call of a returned procedure builds
 * its own plan function.
 */
package com.solberix.booster.api;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.model.Cross;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.Tree;
import com.solberix.booster.flow.CrossBoosterPlanFunction;
import com.solberix.booster.flow.DetailBoosterPlanFunction;
import com.solberix.booster.flow.GroupBoosterPlanFunction;
import com.solberix.procedure.TagProcedure;
import com.solberix.spider.api.task.TaskFutureManager;

public class BoosterFactory {
	public TagProcedure<BICriteria, Tree> groupTable() {
		TaskFutureManager.INSTANCE.recordMetricValue( t->{t.setInnerEngineType(1);});
		return criteria -> new GroupBoosterPlanFunction().apply(criteria);
	}

	public TagProcedure<BICriteria, DataModel> detailTable() {
		TaskFutureManager.INSTANCE.recordMetricValue( t->{t.setInnerEngineType(1);});
		return criteria -> new DetailBoosterPlanFunction().apply(criteria);
	}

    public TagProcedure<BICriteria, Cross<? extends Tree>> crossTable() {
		TaskFutureManager.INSTANCE.recordMetricValue( t->{t.setInnerEngineType(1);});
        return criteria -> new CrossBoosterPlanFunction().apply(criteria);
    }


}

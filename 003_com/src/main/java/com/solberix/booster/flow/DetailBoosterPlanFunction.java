/*
 * Runs detail queries, then cuts the merged rows down to the requested page.
 */
package com.solberix.booster.flow;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.bicriteria.page.DetailPageBuilder;
import com.solberix.api.model.DataModel;
import com.solberix.impl.bicriteria.page.DetailPageInfo;

public class DetailBoosterPlanFunction extends BaseBoosterPlanFunction<DataModel> {
    public DetailBoosterPlanFunction() {
        super(new DetailBoosterFunction());
    }

    @Override
    protected DataModel applyNext(BICriteria biCriteria, DataModel r) {
        return new DetailPageBuilder((DetailPageInfo) biCriteria.getYPageInfo()).getPage((r));
    }
}

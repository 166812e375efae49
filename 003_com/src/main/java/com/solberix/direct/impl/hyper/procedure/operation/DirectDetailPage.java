/*
 * Pages a flat detail data model with DetailPageBuilder, using the criteria's Y page info.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.bicriteria.page.DetailPageBuilder;
import com.solberix.api.model.DataModel;
import com.solberix.impl.bicriteria.page.DetailPageInfo;
import com.solberix.procedure.operation.Operation;
import com.solberix.selector.api.hyper.HyperCriteria;

public class DirectDetailPage implements Operation<HyperCriteria, DataModel, DataModel> {
    @Override
    public DataModel operate(HyperCriteria criteria, DataModel data) {
        // The Y page info must be a DetailPageInfo, or the cast throws ClassCastException.
        return new DetailPageBuilder((DetailPageInfo) criteria.getProperty().getYPageInfo()).getPage(data);
    }
}

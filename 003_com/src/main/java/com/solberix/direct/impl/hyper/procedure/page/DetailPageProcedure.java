/*
 * Paging step for detail data. It asks the next procedure for the DataModel, applies the
 * DETAIL_PAGE operation with the same criteria, and logs the elapsed time of that operation.
 */
package com.solberix.direct.impl.hyper.procedure.page;

import com.solberix.api.model.DataModel;
import com.solberix.direct.impl.hyper.procedure.operation.DirectPerformHyperOperations;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.fr.log.FineLoggerFactory;

public class DetailPageProcedure extends AbstractPipeTagProcedure<HyperCriteria, HyperCriteria, DataModel, DataModel> {

    public DetailPageProcedure() {
        super(DirectPerformHyperOperations.DETAIL_PAGE, Tags.DETAIL_PAGE);
    }

    @Override
    public DataModel process(HyperCriteria criteria) {
        DataModel dataModel = next.process(criteria);
        // Timing starts after the upstream call, so a slow upstream step does not show up in this
        // log line.
        long start = System.currentTimeMillis();
        DataModel pageDataModel = operation.operate(criteria, dataModel);
        FineLoggerFactory.getLogger().info("detailPage procedure time: {}ms", System.currentTimeMillis() - start);
        return pageDataModel;
    }
}

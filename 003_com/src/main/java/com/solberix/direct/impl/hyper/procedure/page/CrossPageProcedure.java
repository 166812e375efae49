/*
 * Paging step for cross tables. It pulls a CrossTab from the next procedure in the pipe, then runs
 * the CROSS_PAGE operation on it with the same criteria, and logs how long the paging took.
 */
package com.solberix.direct.impl.hyper.procedure.page;

import com.solberix.api.model.Cross;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.hyper.procedure.operation.DirectPerformHyperOperations;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.fr.log.FineLoggerFactory;

public class CrossPageProcedure extends AbstractPipeTagProcedure<HyperCriteria, HyperCriteria, CrossTab, Cross<? extends Tree>> {

    public CrossPageProcedure() {
        super(DirectPerformHyperOperations.CROSS_PAGE, Tags.CROSS_PAGE);
    }

    @Override
    public Cross<? extends Tree> process(HyperCriteria criteria) {

        CrossTab crossTab = next.process(criteria);
        // The clock starts only after next.process returns, so the logged time covers this step's
        // operation and excludes all upstream work.
        long start = System.currentTimeMillis();
        Cross<? extends Tree> pageCross = operation.operate(criteria, crossTab);

        FineLoggerFactory.getLogger().info("crossPage procedure time: {}ms", System.currentTimeMillis() - start);
        return pageCross;
    }

}

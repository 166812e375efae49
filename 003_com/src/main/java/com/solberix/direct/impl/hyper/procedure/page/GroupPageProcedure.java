/*
 * Paging step for grouped data. It takes a DataModelTree from the next procedure, pages it with
 * the GROUP_PAGE operation, and returns the result as a Tree.
 */
package com.solberix.direct.impl.hyper.procedure.page;

import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.direct.impl.hyper.procedure.operation.DirectPerformHyperOperations;
import com.solberix.procedure.AbstractPipeTagProcedure;
import com.solberix.procedure.tag.Tags;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.fr.log.FineLoggerFactory;

public class GroupPageProcedure extends AbstractPipeTagProcedure<HyperCriteria, HyperCriteria, DataModelTree, Tree> {

    public GroupPageProcedure() {
        super(DirectPerformHyperOperations.GROUP_PAGE, Tags.GROUP_PAGE);

    }

    @Override
    public Tree process(HyperCriteria criteria) {
        DataModelTree tree = next.process(criteria);
        // The measured span is only the paging operation; time spent producing the tree upstream
        // is not counted.
        long start = System.currentTimeMillis();
        Tree pageTree = operation.operate(criteria, tree);
        FineLoggerFactory.getLogger().info("groupPage procedure time: {}ms", System.currentTimeMillis() - start);

        return pageTree;
    }
}

/*
 * Wraps each direct hyper operation in a subclass marked with EnableMetrics. In each one, the
 * regular operate forwards to an overload annotated with PerformPoint, passing a new PerformRecord
 * marked PerformField. That overload calls the parent's operate unchanged, so results match the
 * unwrapped operations. Every wrapper uses stage CACHE_CALCULATOR and its own info label. The
 * public constants at the end expose one shared wrapped instance of each.
 */
package com.solberix.direct.impl.hyper.procedure.operation;

import com.solberix.api.model.Cross;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.api.perform.PerformField;
import com.solberix.api.perform.PerformRecord;
import com.solberix.perform.PerformPoint;
import com.solberix.procedure.operation.Operation;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.fr.record.analyzer.EnableMetrics;

public class DirectPerformHyperOperations {

    @EnableMetrics
    public static class PerformPostGroup extends DirectPostGroupOperation {
        @Override
        public DataModel operate(HyperCriteria criteria, DataModel data) {
            // Each call creates its own PerformRecord, so records are never shared between calls.
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "POST_GROUP")
        public DataModel operate(HyperCriteria criteria, DataModel data, @PerformField PerformRecord performRecord) {
            // super.operate runs the parent's two-argument method directly instead of dispatching
            // back to this override, which prevents endless recursion.
            return super.operate(criteria, data);
        }
    }

    @EnableMetrics
    public static class PerformSort extends DirectSortOperation {
        @Override
        public DataModelTree operate(HyperCriteria criteria, DataModelTree data) {
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "TREE_SORT")
        public DataModelTree operate(HyperCriteria criteria, DataModelTree data, @PerformField PerformRecord performRecord) {
            return super.operate(criteria, data);
        }
    }

    @EnableMetrics
    public static class PerformMakeTree extends DirectMakeTree {
        @Override
        public DataModelTree operate(HyperCriteria criteria, DataModel data) {
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "TREE_MAKE")
        public DataModelTree operate(HyperCriteria criteria, DataModel data, @PerformField PerformRecord performRecord) {
            return super.operate(criteria, data);
        }
    }

    @EnableMetrics
    public static class PerformGroupPage extends DirectGroupPage {
        @Override
        public Tree operate(HyperCriteria criteria, DataModelTree data) {
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "GROUP_PAGE")
        public Tree operate(HyperCriteria criteria, DataModelTree data, @PerformField PerformRecord performRecord) {
            return super.operate(criteria, data);
        }
    }

    @EnableMetrics
    public static class PerformDetailPage extends DirectDetailPage {
        @Override
        public DataModel operate(HyperCriteria criteria, DataModel data) {
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "DETAIL_PAGE")
        public DataModel operate(HyperCriteria criteria, DataModel data, @PerformField PerformRecord performRecord) {
            return super.operate(criteria, data);
        }
    }

    @EnableMetrics
    public static class PerformCrossPage extends DirectCrossPage {
        @Override
        public Cross<? extends Tree> operate(HyperCriteria criteria, CrossTab data) {
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "CROSS_PAGE")
        public Cross<? extends Tree> operate(HyperCriteria criteria, CrossTab data, @PerformField PerformRecord performRecord) {
            return super.operate(criteria, data);
        }
    }

    @EnableMetrics
    public static class PerformTreeControllerFilter extends DirectTreeControllerFilterOperation {
        @Override
        public Tree operate(HyperCriteria criteria, DataModelTree tree) {
            return operate(criteria, tree, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "TREE_CONTROLLER_FILTER")
        public Tree operate(HyperCriteria criteria, DataModelTree tree, @PerformField PerformRecord performRecord) {
            return super.operate(criteria, tree);
        }
    }

    /**
     * Shared singletons. Being stateless, one wrapped instance serves all callers. TREE_SORT is
     * the wrapped sort, while DirectHyperOperations.SORT is the plain one.
     */
    public static final Operation<HyperCriteria, DataModel, DataModel> POST_GROUP = new PerformPostGroup();
    public static final Operation<HyperCriteria, DataModelTree, DataModelTree> TREE_SORT = new PerformSort();
    public static final Operation<HyperCriteria, DataModel, DataModelTree> TREE_MAKE = new PerformMakeTree();
    public static final Operation<HyperCriteria, DataModelTree, Tree> GROUP_PAGE = new PerformGroupPage();
    public static final Operation<HyperCriteria, CrossTab, Cross<? extends Tree>> CROSS_PAGE = new PerformCrossPage();
    public static final Operation<HyperCriteria, DataModel, DataModel> DETAIL_PAGE = new PerformDetailPage();
    public static final Operation<HyperCriteria, DataModelTree, Tree> TREE_CONTROLLER_FILTER = new PerformTreeControllerFilter();


}

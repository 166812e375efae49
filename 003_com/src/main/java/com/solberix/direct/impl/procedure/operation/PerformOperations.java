/*
 * Wraps data model and tree operations in subclasses for performance recording. Each subclass
 * overrides the two-argument operate to call its own three-argument overload with a new
 * PerformRecord. That overload carries @PerformPoint with stage CACHE_CALCULATOR and a label
 * naming the step, takes the record as a @PerformField parameter, and hands the real work to the
 * superclass. PerformPostGroup and PerformTextController also write the result's column and row
 * counts into the record. Only PerformPostGroup is held in a shared constant; the other classes
 * are public for callers to create.
 */
package com.solberix.direct.impl.procedure.operation;

import com.solberix.api.bicriteria.BICriteria;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.model.Cross;
import com.solberix.api.model.CrossTab;
import com.solberix.api.model.DataModel;
import com.solberix.api.model.DataModelTree;
import com.solberix.api.model.Tree;
import com.solberix.api.perform.PerformField;
import com.solberix.api.perform.PerformRecord;
import com.solberix.direct.impl.tree.operation.CrossPage;
import com.solberix.direct.impl.tree.operation.GroupPage;
import com.solberix.direct.impl.tree.operation.GroupTreeFilter;
import com.solberix.direct.impl.tree.operation.StringPage;
import com.solberix.direct.impl.tree.operation.TreeControllerFilterOperation;
import com.solberix.direct.impl.tree.operation.TreeFilter;
import com.solberix.direct.impl.tree.operation.TreeMake;
import com.solberix.direct.impl.tree.operation.TreeSort;
import com.solberix.perform.PerformPoint;
import com.solberix.procedure.operation.Operation;
import com.fr.record.analyzer.EnableMetrics;

public class PerformOperations {
    /**
     * Shared instance typed as an Operation over BaseCriteria and DataModel, the same shape as the
     * BaseOperations constants.
     */
    public static final Operation<BaseCriteria, DataModel, DataModel> POST_GROUP = new PerformPostGroup();


    @EnableMetrics
    public static class PerformPostGroup extends PostGroupOperation {

        @Override
        public DataModel operate(BaseCriteria baseCriteria, DataModel dataModel) {
            return operate(baseCriteria, dataModel, new PerformRecord());
        }

        /**
         * When needGroup is false the superclass returns the input model unchanged, so the
         * recorded counts are then those of the ungrouped input.
         */
        @PerformPoint(stage = "CACHE_CALCULATOR", info = "POST_GROUP")
        public DataModel operate(BaseCriteria baseCriteria, DataModel dataModel, @PerformField PerformRecord record) {
            DataModel dataModel1 = super.operate(baseCriteria, dataModel);
            record.setDataModelCol(dataModel1.getColumnSize());
            record.setDataModelRow(dataModel1.getRowSize());
            return dataModel1;
        }
    }


    @EnableMetrics
    public static class PerformTextController extends TextControllerOperation {

        @Override
        public DataModel operate(BaseCriteria baseCriteria, DataModel dataModel) {
            return operate(baseCriteria, dataModel, new PerformRecord());
        }

        /**
         * Counts are taken after grouping, sorting and the limit have all run, so the row count
         * reflects the limited result.
         */
        @PerformPoint(stage = "CACHE_CALCULATOR", info = "TEXT_CONTROLLER")
        public DataModel operate(BaseCriteria baseCriteria, DataModel dataModel, @PerformField PerformRecord record) {
            DataModel dataModel1 = super.operate(baseCriteria, dataModel);
            record.setDataModelCol(dataModel1.getColumnSize());
            record.setDataModelRow(dataModel1.getRowSize());
            return dataModel1;
        }
    }

    /**
     * Turns a flat DataModel into a DataModelTree under the TREE_MAKE label.
     */
    @EnableMetrics
    public static class PerformTreeMake extends TreeMake {

        @Override
        public DataModelTree operate(BICriteria criteria, DataModel data) {
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "TREE_MAKE")
        public DataModelTree operate(BICriteria criteria, DataModel data, @PerformField PerformRecord record) {
            DataModelTree dataModelTree = super.operate(criteria, data);
            return dataModelTree;
        }
    }

    /**
     * Tree-in, tree-out step: GroupTreeFilter receives a DataModelTree and returns a
     * DataModelTree.
     */
    @EnableMetrics
    public static class PerformGroupTreeFilter extends GroupTreeFilter {

        @Override
        public DataModelTree operate(BICriteria criteria, DataModelTree tree) {
            return operate(criteria, tree, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "GROUP_TREE_FILTER")
        public DataModelTree operate(BICriteria criteria, DataModelTree tree, @PerformField PerformRecord record) {
            return super.operate(criteria, tree);
        }
    }

    /**
     * Unlike the other filters, this one narrows its result to the Tree type, the same type the
     * group and string pages return.
     */
    @EnableMetrics
    public static class PerformTreeControllerFilter extends TreeControllerFilterOperation {

        @Override
        public Tree operate(BICriteria criteria, DataModelTree tree) {
            return operate(criteria, tree, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "TREE_CONTROLLER_FILTER")
        public Tree operate(BICriteria criteria, DataModelTree tree, @PerformField PerformRecord record) {
            return super.operate(criteria, tree);
        }
    }

    /**
     * Same shape as PerformGroupTreeFilter, but it delegates to TreeFilter under the TREE_FILTER
     * label.
     */
    @EnableMetrics
    public static class PerformTreeFilter extends TreeFilter{

        @Override
        public DataModelTree operate(BICriteria criteria, DataModelTree tree) {
            return operate(criteria, tree, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "TREE_FILTER")
        public DataModelTree operate(BICriteria criteria, DataModelTree tree, @PerformField PerformRecord record) {
            return super.operate(criteria, tree);
        }
    }

    /**
     * Sorts a DataModelTree under TREE_SORT; like the other tree wrappers, it returns exactly what
     * the superclass produced.
     */
    @EnableMetrics
    public static class PerformTreeSort extends TreeSort{

        @Override
        public DataModelTree operate(BICriteria criteria, DataModelTree data) {
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "TREE_SORT")
        public DataModelTree operate(BICriteria criteria, DataModelTree data, @PerformField PerformRecord record) {
            return super.operate(criteria, data);
        }
    }

    /**
     * Paging step: GroupPage and StringPage both map a DataModelTree to a Tree and differ only in
     * superclass and label. The cross variant below works on a CrossTab instead.
     */
    @EnableMetrics
    public static class PerformGroupPage extends GroupPage{

        @Override
        public Tree operate(BICriteria criteria, DataModelTree data) {
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "GROUP_PAGE")
        public Tree operate(BICriteria criteria, DataModelTree data, @PerformField PerformRecord record) {
            return super.operate(criteria, data);
        }
    }

    /**
     * Cross-table paging that maps a CrossTab to a Cross under the CROSS_PAGE label.
     */
    @EnableMetrics
    public static class PerformCrossPage extends CrossPage{
        @Override
        public Cross operate(BICriteria criteria, CrossTab data) {
            return operate(criteria, data,new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "CROSS_PAGE")
        public Cross operate(BICriteria criteria, CrossTab data,@PerformField PerformRecord record) {
            return super.operate(criteria, data);
        }
    }

    @EnableMetrics
    public static class PerformStringPage extends StringPage {
        @Override
        public Tree operate(BICriteria criteria, DataModelTree data) {
            return operate(criteria, data, new PerformRecord());
        }

        @PerformPoint(stage = "CACHE_CALCULATOR", info = "STRING_PAGE")
        public Tree operate(BICriteria criteria, DataModelTree data, @PerformField PerformRecord record) {
            return super.operate(criteria, data);
        }
    }




}

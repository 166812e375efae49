/*
 * Model-aware define table creator. It splits the parent's match into two tests: one for define
 * columns backed by a source grade table, one for every other case on a model table. isPrimaryView
 * is read at construction, so when create clears the shared flag, this instance keeps its value
 * and only creators built later see false.
 */
package com.solberix.selector.translator.node.model.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.selector.translator.node.def.DefineTableCreator;

public class ModelDefineTableCreator extends DefineTableCreator {

    private final boolean isPrimaryView;

    public ModelDefineTableCreator(SelectorNode selectorNode, Table baseTable) {
        super(selectorNode, baseTable);
        this.isPrimaryView = selectorNode.getContext().getModelContext().isPrimaryView();
    }

    public boolean matchNoColumn() {
        // Needs a model context that is not forbidden, a base table with a model, and the parent
        // match. It also needs either a multi-group layout or a dimension that is not a define
        // column.
        return !selectorNode.getContext().getModelContext().isForbidden() && ModelHelper.hasModel(baseTable) && super.match() && (isMultiGroup() || !isDefColumn());
    }

    public boolean matchColumn() {
        // The complement case: a single group, a define column and at least one source grade
        // table. Unlike matchNoColumn, it does not check ModelHelper.hasModel.
        return !selectorNode.getContext().getModelContext().isForbidden() && super.match() && !isMultiGroup() && isDefColumn() && dispatcher.getGroupSourceGradeTable().size() > 0;
    }

    @Override
    public Table create() {
        // Cleared before the parent builds anything, so any creator constructed during or after
        // this call reads false.
        selectorNode.getContext().getModelContext().setPrimaryView(false);
        return super.create();
    }

    @Override
    protected boolean isMultiGroup() {
        // A primary view always takes the multi-group path, whatever the parent decides.
        return isPrimaryView || super.isMultiGroup();
    }

    @Override
    protected boolean isSubGroup() {
        return false;
    }
}

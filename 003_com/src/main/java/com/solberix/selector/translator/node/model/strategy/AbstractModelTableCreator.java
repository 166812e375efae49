/*
 * Shared base for model table creators. The constructor hands the node and base table to the
 * parent creator. It then keeps the node's model context and the given summary dispatcher in final
 * fields, so subclasses can ask which model or entity a field belongs to without reading the node
 * again.
 */
package com.solberix.selector.translator.node.model.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.AbstractTableCreator;
import com.solberix.selector.translator.node.model.context.ToTableModelContext;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatcher;

public abstract class AbstractModelTableCreator extends AbstractTableCreator {
    protected final ToTableModelContext modelContext;
    protected final ModelSummaryDispatcher dispatcher;

    public AbstractModelTableCreator(SelectorNode selectorNode, Table baseTable, ModelSummaryDispatcher dispatcher) {
        super(selectorNode, baseTable);
        this.modelContext = selectorNode.getContext().getModelContext();
        this.dispatcher = dispatcher;
    }


}

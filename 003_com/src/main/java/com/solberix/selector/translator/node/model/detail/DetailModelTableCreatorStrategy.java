/*
 * Claims a selector node whose base table carries a model entity, unless the model context is
 * marked forbidden. The returned creator first pre-treats the node and table, then parses defined
 * columns. If any group grade table exists, the define-column creator builds the result. Otherwise
 * a model summary dispatcher is parsed, and DetailModelTableCreator builds the table.
 */
package com.solberix.selector.translator.node.model.detail;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcherParser;
import com.solberix.selector.translator.node.model.ModelSplitUtils;
import com.solberix.selector.translator.node.model.ModelTableCreator;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatchParser;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatcher;

import java.util.List;

public class DetailModelTableCreatorStrategy implements TableCreateStrategy {


    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // The forbidden check comes before the model condition list is extracted from baseTable.
        if (selectorNode.getContext().getModelContext().isForbidden()) {
            return false;
        }
        Pair<ModelEntity, List<Condition>> pair = ModelSplitUtils.extractModelBasicConditionList(baseTable);
        // Both a model on the table and an extracted model entity are required.
        return ModelHelper.hasModel(baseTable) && pair.getFirst() != null;
    }


    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new ModelTableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                Pair<SelectorNode, Table> pair = preTreat(selectorNode, baseTable);
                // The parameters are reassigned so that every later step uses the pre-treated node
                // and table, not the originals passed in.
                selectorNode = pair.getFirst();
                baseTable = pair.getSecond();
                CalculatorDispatcher defDispatcher = new CalculatorDispatcherParser(selectorNode).parse();
                // The presence of group grade tables decides between the two creators, and the
                // model summary is parsed only when none exist.
                if (defDispatcher.getGroupGradeTable().size() > 0) {
                    return new DetailDefineColumnToSourceColumnCreator(selectorNode, baseTable, defDispatcher).create();
                }
                ModelSummaryDispatcher dispatcher = new ModelSummaryDispatchParser(selectorNode, baseTable).parse();
                return new DetailModelTableCreator(selectorNode, baseTable, dispatcher).create();
            }
        };
    }
}

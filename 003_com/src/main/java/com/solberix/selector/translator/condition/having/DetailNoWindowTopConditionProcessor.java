/*
 * Holds a built criteria, a dimension-to-projection function and a translation context, and
 * processes a condition list in three steps. ConditionHelper.tilingAsOne folds the list into one
 * condition, parseCondition walks that condition with visitors to produce a Table, and build turns
 * that table into the resulting criteria. DetailNoWindowTopConditionProcessorStrategy.operator
 * creates a new instance for each call and passes in the criteria it has just built from its
 * builder.
 */
package com.solberix.selector.translator.condition.having;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.DefaultHandleFieldConditionVisitor;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.condition.CompareAvgCondition;
import com.solberix.selector.impl.condition.TopBottomNCondition;
import com.solberix.selector.translator.helper.ToTableContext;

import java.util.List;
import java.util.function.Function;

public class DetailNoWindowTopConditionProcessor {

    private final BaseCriteria baseCriteria;

    private final Function<Dimension, Projection> function;

    private final ToTableContext context;

    public DetailNoWindowTopConditionProcessor(BaseCriteria baseCriteria, Function<Dimension, Projection> function, ToTableContext context) {
        this.baseCriteria = baseCriteria;
        this.function = function;
        this.context = context;
    }


    public BaseCriteria process(List<Condition> conditionList) {
        Condition condition = ConditionHelper.tilingAsOne(conditionList);
        Table filterTable = parseCondition(condition);

        return build(filterTable);
    }

    private BaseCriteria build(Table filterTable) {
        return null;
    }

    private Table parseCondition(Condition condition) {

        return condition.accept(new ConditionVisitor<Table>() {
            @Override
            public Table visit(CombinedCondition condition) {
                return null;
            }

            @Override
            public Table visit(SingleCondition condition) {
                // Single conditions get a second visitor whose only case is a field condition,
                // which is handed to the FieldCondition overload below.
                return condition.accept(new SingleConditionVisitor<Table>() {
                    @Override
                    public Table visit(FieldCondition condition) {
                        // Overload resolution picks parseCondition(FieldCondition) here because
                        // the argument's static type is FieldCondition, so this call does not loop
                        // back into the Condition overload.
                        return parseCondition(condition);
                    }
                });
            }
        });

    }

    private Table parseCondition(FieldCondition condition) {
        // Only the top/bottom-N visit, the compare-average visit and defaultHandle are overridden;
        // every other visit keeps the behaviour of DefaultHandleFieldConditionVisitor.
        return condition.accept(new DefaultHandleFieldConditionVisitor<Table>() {
            @Override
            public Table visit(TopBottomNCondition condition) {
                return super.visit(condition);
            }

            @Override
            public Table visit(CompareAvgCondition condition) {
                return super.visit(condition);
            }

            @Override
            protected Table defaultHandle(FieldCondition condition) {
                return null;
            }
        });
    }


}

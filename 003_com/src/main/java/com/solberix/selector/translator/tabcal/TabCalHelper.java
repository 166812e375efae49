/*
 * Decides whether a filter condition or dimension involves a table calculation or window function;
 * TabCalFilterProcessor uses this to split its having conditions. Both checks are visitors: a
 * combined condition is true when any sub-condition is, a field condition defers to its dimension,
 * and a dimension is true when it is a TabCalDimension or WindowDimension, either directly or
 * nested inside formula parameters or an aggregate.
 */
package com.solberix.selector.translator.tabcal;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldCondition;
import com.solberix.selector.api.condition.SingleCondition;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.impl.condition.CombinedCondition;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.CaseWhenDimension;
import com.solberix.selector.impl.dimension.ConditionDimension;
import com.solberix.selector.impl.dimension.ConstantDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FieldDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.FunctionFieldDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

public class TabCalHelper {


    /**
     * 判断是否是包含二次计算类型的过滤条件
     */
    public static boolean isWindowCondition(Condition condition) {
        // A combined condition with no sub-conditions is false, since anyMatch on an empty stream
        // is false.
        return condition.accept(new ConditionVisitor<Boolean>() {
            @Override
            public Boolean visit(CombinedCondition condition) {
                // Passing this visitor back into each sub-condition lets nested combined
                // conditions recurse to any depth.
                return condition.getConditions().stream().anyMatch(singleCondition -> singleCondition.accept(this));
            }

            @Override
            public Boolean visit(SingleCondition condition) {
                return condition.accept(new SingleConditionVisitor<Boolean>() {
                    @Override
                    public Boolean visit(FieldCondition condition) {
                        return isWindowDimension(condition.getDimension());
                    }
                });
            }
        });
    }

    public static boolean isWindowDimension(Dimension dimension) {
        return dimension.accept(new DimensionVisitor<Boolean>() {

            // Field, constant, define, case-when, condition and function-field dimensions answer
            // false without inspecting anything nested in them; only formula and aggregate
            // dimensions are searched.
            @Override
            public Boolean visit(FieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConstantDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(DefineDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(FormulaDimension dimension) {
                // True if any parameter value is a window dimension, e.g. a formula whose
                // parameter is an AggDimension over a WindowDimension is true through the
                // aggregate branch; a formula with no parameters is false.
                return dimension.getParas().values().stream().anyMatch(value -> {
                    return value.accept(this);
                });
            }

            @Override
            public Boolean visit(CaseWhenDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(ConditionDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(FunctionFieldDimension dimension) {
                return false;
            }

            @Override
            public Boolean visit(AggDimension dimension) {
                // An aggregate counts as a window dimension when the dimension it aggregates does.
                return dimension.getDimension().accept(this);
            }

            @Override
            public Boolean visit(TabCalDimension dimension) {
                // Table-calculation and window dimensions are the base cases that make the whole
                // check true.
                return true;
            }

            @Override
            public Boolean visit(WindowDimension dimension) {
                return true;
            }

        });
    }
}

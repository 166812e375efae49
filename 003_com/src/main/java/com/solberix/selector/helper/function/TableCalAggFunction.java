/*
 * Lists the table-calculation functions that a formula may contain, binding each to its script
 * function object and to a parser that turns the call's arguments into a BITableCalFunction.
 * Lookups compare the upper-cased name with getName() of the script function, as
 * DefaultAggFunction does. getTargetFunction and getSecondCalculateProperty then delegate to that
 * entry's parser. The custom flag is set only for PERIOD_TD, whose parser returns null and default
 * properties.
 */
package com.solberix.selector.helper.function;

import com.solberix.expression.impl.function.custom.support.ACC_SUM;
import com.solberix.expression.impl.function.custom.support.PERIOD_ANLS;
import com.solberix.expression.impl.function.custom.support.PERIOD_TD;
import com.solberix.expression.impl.function.custom.support.PREVIOUS_PERIOD;
import com.solberix.expression.impl.function.custom.support.RANK_ANLS;
import com.solberix.expression.impl.function.custom.support.SAME_PERIOD;
import com.solberix.expression.impl.function.custom.support.TOTAL;
import com.solberix.impl.bicriteria.bitargets.tablecal.BITableCalFunction;
import com.solberix.selector.helper.function.parse.AccSumAggFunctionParser;
import com.solberix.selector.helper.function.parse.EmptyTableCalAggFunctionParser;
import com.solberix.selector.helper.function.parse.PeriodAnlsAggFunctionParser;
import com.solberix.selector.helper.function.parse.PreviousPeriodAggFunctionParser;
import com.solberix.selector.helper.function.parse.RankAnlsAggFunctionParser;
import com.solberix.selector.helper.function.parse.SamePeriodAggFunctionParser;
import com.solberix.selector.helper.function.parse.SecondCalculateProperty;
import com.solberix.selector.helper.function.parse.TableCalAggFunctionParser;
import com.solberix.selector.helper.function.parse.TotalAggFunctionParser;
import com.solberix.utils.CompareUtils;
import com.fr.script.AbstractFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum TableCalAggFunction implements AggFunction {
    SAME_PERIOD(new SAME_PERIOD(), new SamePeriodAggFunctionParser()),
    PREVIOUS_PERIOD(new PREVIOUS_PERIOD(), new PreviousPeriodAggFunctionParser()),
    PERIOD_ANLS(new PERIOD_ANLS(), new PeriodAnlsAggFunctionParser()),
    RANK_ANLS(new RANK_ANLS(), new RankAnlsAggFunctionParser()),
    TOTAL(new TOTAL(), new TotalAggFunctionParser()),
    ACC_SUM(new ACC_SUM(), new AccSumAggFunctionParser()),
    /**
     * The three-argument constructor marks this entry as custom. Every other entry uses the
     * two-argument constructor, which leaves custom false.
     */
    PERIOD_TD(new PERIOD_TD(),true, new EmptyTableCalAggFunctionParser()),
    ;

    private AbstractFunction function;
    private TableCalAggFunctionParser parser;
    /**
     * True only for an entry built with the three-argument constructor and a true value.
     */
    private boolean custom;

    TableCalAggFunction(AbstractFunction function, TableCalAggFunctionParser parser) {
        this.function = function;
        this.parser = parser;
        this.custom = false;
    }

    TableCalAggFunction(AbstractFunction function, boolean custom, TableCalAggFunctionParser parser) {
        this.function = function;
        this.parser = parser;
        this.custom = custom;
    }

    @Override
    public AbstractFunction getExpression() {
        return function;
    }

    /**
     * Delegates to the parser. For PERIOD_TD the result is null; the other parsers throw
     * UnsupportedEngineException on argument counts or values they do not handle.
     */
    public BITableCalFunction getTargetFunction(Object[] para) {
        return parser.getFunction(para);
    }

    /**
     * Static name check equivalent to AggFunctionManager.isTableCalFunction: it compares the
     * upper-cased name with each script function name.
     */
    public static boolean isTableCalFunction(String functionName) {
        for (AggFunction function : TableCalAggFunction.values()) {
            if (CompareUtils.isEqual(functionName.toUpperCase(), function.getExpression().getName())) {
                return true;
            }
        }
        return false;
    }

    public boolean isCustom() {
        return custom;
    }

    /**
     * True only when the name matches an entry and that entry is custom. With the current values,
     * that means only PERIOD_TD's name.
     */
    public static boolean isCustom(String functionName) {
        for (TableCalAggFunction function : values()) {
            if (CompareUtils.isEqual(functionName.toUpperCase(), function.getExpression().getName())
                    && function.isCustom()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each parser builds a new SecondCalculateProperty on every call, so each caller gets a
     * separate object.
     */
    public SecondCalculateProperty getSecondCalculateProperty() {
        return parser.getSecondCalculateProperty();
    }

    /**
     * Unlike AggFunctionManager.getAggFunction, an unknown name here throws
     * UnsupportedOperationException.
     */
    public static TableCalAggFunction getAggFunction(String name) {
        for (TableCalAggFunction aggFunction : TableCalAggFunction.values()) {
            if (CompareUtils.isEqual(aggFunction.getExpression().getName(), name.toUpperCase())) {
                return aggFunction;
            }
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Returns a fresh list in declaration order, the same table-calculation part that
     * AggFunctionManager.getAllFunction appends.
     */
    public static List<AbstractFunction> getAllFunction() {
        List<AbstractFunction> functions = new ArrayList<>();
        Arrays.stream(TableCalAggFunction.values()).forEach(value -> functions.add(value.getExpression()));
        return functions;
    }

    /**
     * Instance form of the name match that AggFunctionManager.isTableCalFunction uses.
     */
    public boolean accept(String name){
        return CompareUtils.isEqual(name.toUpperCase(), function.getName());
    }
}

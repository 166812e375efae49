/*
 * Carries shared state through formula node parsing: a parameter selector, a condition lookup, the
 * expression, a function-node checker, an inDEF flag, a key-to-id map, a list of window
 * dimensions, and a wrapper that turns a DefineDimension plus CleanResults into a Dimension.
 * Setters store the given reference and return this for chaining. The map and list start as empty
 * mutable collections, unlike the other references, so callers can add to them without setting
 * them first.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.api.Expression;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.AvailableWindowDimension;
import com.solberix.selector.impl.dimension.DefineDimension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

public class FormulaNodeContext {
    /**
     * Null until setParamSelector is called; it is the object that hands out parameter keys for
     * dimensions.
     */
    private ParamDimensionSelector paramSelector;
    private Function<String, Condition> conditionGetter;
    private Expression expression;
    private Consumer<FunctionNode> checker;
    /**
     * Defaults to false; this class only stores it for callers to read.
     */
    private boolean inDEF;
    /**
     * Getters return these live collections, so entries added through getKeyIdMap or
     * getAvailableWindowDimensions are seen by every holder of this context. A setter replaces the
     * instance rather than copying entries into it.
     */
    private Map<String, String> keyIdMap = new HashMap<>();
    private List<AvailableWindowDimension> availableWindowDimensions = new ArrayList<>();
    private BiFunction<DefineDimension, CleanResults, Dimension> cleanWrapper;

    public ParamDimensionSelector getParamSelector() {
        return paramSelector;
    }

    public FormulaNodeContext setParamSelector(ParamDimensionSelector paramSelector) {
        this.paramSelector = paramSelector;
        return this;
    }

    public BiFunction<DefineDimension, CleanResults, Dimension> getCleanWrapper() {
        return cleanWrapper;
    }

    public FormulaNodeContext setCleanWrapper(BiFunction<DefineDimension, CleanResults, Dimension> cleanWrapper) {
        this.cleanWrapper = cleanWrapper;
        return this;
    }

    /**
     * Returns null when no condition getter has been set, so callers must check before applying
     * it.
     */
    @Nullable
    public Function<String, Condition> getConditionGetter() {
        return conditionGetter;
    }

    public FormulaNodeContext setConditionGetter(Function<String, Condition> conditionGetter) {
        this.conditionGetter = conditionGetter;
        return this;
    }

    public Consumer<FunctionNode> getChecker() {
        return checker;
    }

    public FormulaNodeContext setChecker(Consumer<FunctionNode> checker) {
        this.checker = checker;
        return this;
    }

    public Map<String, String> getKeyIdMap() {
        return keyIdMap;
    }

    public FormulaNodeContext setKeyIdMap(Map<String, String> keyIdMap) {
        this.keyIdMap = keyIdMap;
        return this;
    }

    public List<AvailableWindowDimension> getAvailableWindowDimensions() {
        return availableWindowDimensions;
    }

    public FormulaNodeContext setAvailableWindowDimensions(List<AvailableWindowDimension> availableWindowDimensions) {
        this.availableWindowDimensions = availableWindowDimensions;
        return this;
    }

    public Expression getExpression() {
        return expression;
    }

    public FormulaNodeContext setExpression(Expression expression) {
        this.expression = expression;
        return this;
    }

    public boolean isInDEF() {
        return inDEF;
    }

    public FormulaNodeContext setInDEF(boolean inDEF) {
        this.inDEF = inDEF;
        return this;
    }
}

/*
 * Holds the inputs for parsing dimension function nodes: the expression, a callback that checks
 * function nodes, named parameter dimensions, a key-to-id map, window dimensions and a condition
 * lookup by name. Each setter stores the given reference and returns this, so a context is built
 * by chaining setters. Every field starts null until it is set.
 */
package com.solberix.selector.helper.formula;

import com.solberix.expression.api.Expression;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.dimension.AvailableWindowDimension;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class DimensionFunctionNodeContext {
    private Expression expression;
    /**
     * Takes a function node to validate; this context only stores the callback, and callers decide
     * when to invoke it.
     */
    private Consumer<FunctionNode> checker;
    private Map<String, Dimension> params;
    private Map<String, String> keyIdMap;
    private List<AvailableWindowDimension> availableWindowDimensions;
    /**
     * Resolves a condition from a string key; it stays null until setConditionGetter is called.
     */
    private Function<String, Condition> conditionGetter;

    public Function<String, Condition> getConditionGetter() {
        return conditionGetter;
    }

    public DimensionFunctionNodeContext setConditionGetter(Function<String, Condition> conditionGetter) {
        this.conditionGetter = conditionGetter;
        return this;
    }

    public Expression getExpression() {
        return expression;
    }

    public DimensionFunctionNodeContext setExpression(Expression expression) {
        this.expression = expression;
        return this;
    }

    public Consumer<FunctionNode> getChecker() {
        return checker;
    }

    public DimensionFunctionNodeContext setChecker(Consumer<FunctionNode> checker) {
        this.checker = checker;
        return this;
    }

    public Map<String, Dimension> getParams() {
        return params;
    }

    public DimensionFunctionNodeContext setParams(Map<String, Dimension> params) {
        this.params = params;
        return this;
    }

    public Map<String, String> getKeyIdMap() {
        return keyIdMap;
    }

    public DimensionFunctionNodeContext setKeyIdMap(Map<String, String> keyIdMap) {
        this.keyIdMap = keyIdMap;
        return this;
    }

    /**
     * Reads the availableWindowDimensions field under the FieldSourceDimensions name. It returns
     * the stored reference, so changes made to the list show up in this context.
     */
    public List<AvailableWindowDimension> getFieldSourceDimensions() {
        return availableWindowDimensions;
    }

    public DimensionFunctionNodeContext setFieldSourceDimensions(List<AvailableWindowDimension> availableWindowDimensions) {
        this.availableWindowDimensions = availableWindowDimensions;
        return this;
    }
}

/*
 * Bundles a formula string, a deprecated expression string, an ordered map from string keys to
 * FormulaFieldBean entries, and an engine type string. All four fields take part in equals,
 * hashCode and clone, the deprecated one included. Two beans that differ only in expression are
 * therefore not equal.
 */
package com.solberix.burger.api.bean.configuration.formula;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class FormulaExpressionBean implements Bean {
    /**
     * Still read and written by the accessors, compared in equals and copied by clone, even though
     * it is marked deprecated.
     */
    @Deprecated
    private String expression;
    private String formula;
    /**
     * Declared as LinkedHashMap rather than Map, so the type itself requires a map that keeps keys
     * in insertion order through setter and getter.
     */
    private LinkedHashMap<String, FormulaFieldBean> fieldsMap;
    private String engineType;

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public LinkedHashMap<String, FormulaFieldBean> getFieldsMap() {
        return fieldsMap;
    }

    public void setFieldsMap(LinkedHashMap<String, FormulaFieldBean> fieldsMap) {
        this.fieldsMap = fieldsMap;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FormulaExpressionBean
                && AssistUtils.equals(this.expression, ((FormulaExpressionBean) obj).expression)
                && AssistUtils.equals(this.formula, ((FormulaExpressionBean) obj).formula)
                && AssistUtils.equals(this.fieldsMap, ((FormulaExpressionBean) obj).fieldsMap)
                && AssistUtils.equals(this.engineType, ((FormulaExpressionBean) obj).engineType);
    }
    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal beans hash alike.
        return AssistUtils.hashCode(
                expression,formula,fieldsMap,engineType
        );
    }
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
    @Override
    public FormulaExpressionBean clone() {
        FormulaExpressionBean formulaExpressionBean = new FormulaExpressionBean();
        formulaExpressionBean.setExpression(expression);
        formulaExpressionBean.setFormula(formula);
        // Only the field map goes through BeanCloneUtils.cloneBeans; the three strings are shared
        // as-is, which is enough because strings cannot change.
        formulaExpressionBean.setFieldsMap(BeanCloneUtils.cloneBeans(fieldsMap));
        formulaExpressionBean.setEngineType(engineType);
        return formulaExpressionBean;
    }
}

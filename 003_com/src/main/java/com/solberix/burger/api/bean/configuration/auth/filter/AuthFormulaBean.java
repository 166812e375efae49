/*
 * Carries an auth formula as a formula string, an engine type string and an ordered map of
 * FormulaFieldBean entries keyed by string, with value equality and cloning over all three.
 */
package com.solberix.burger.api.bean.configuration.auth.filter;

import com.solberix.burger.api.bean.configuration.formula.FormulaFieldBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;

public class AuthFormulaBean implements Bean {
    private String formula;
    private String engineType;
    /**
     * Unlike the collections in the grammar check result, this map has no initializer and stays
     * null until setFieldsMap is called, so readers must allow for null.
     */
    private LinkedHashMap<String, FormulaFieldBean> fieldsMap;

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public LinkedHashMap<String, FormulaFieldBean> getFieldsMap() {
        return fieldsMap;
    }

    public void setFieldsMap(LinkedHashMap<String, FormulaFieldBean> fieldsMap) {
        this.fieldsMap = fieldsMap;
    }

    @Override
    public boolean equals(Object o) {
        // All three fields take part, compared through AssistUtils.equals; hashCode hashes the
        // same three, so equal beans hash alike.
        return o instanceof AuthFormulaBean && AssistUtils.equals(formula, ((AuthFormulaBean) o).formula) &&
                AssistUtils.equals(engineType, ((AuthFormulaBean) o).engineType) &&
                AssistUtils.equals(fieldsMap, ((AuthFormulaBean) o).fieldsMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(formula, engineType, fieldsMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AuthFormulaBean clone() {
        final AuthFormulaBean clone = new AuthFormulaBean();
        // The two strings are copied by reference, which is enough since Java strings are
        // immutable; only the map is passed through BeanCloneUtils.cloneBeans.
        clone.setFormula(formula);
        clone.setEngineType(engineType);
        clone.setFieldsMap(BeanCloneUtils.cloneBeans(fieldsMap));
        return clone;
    }
}

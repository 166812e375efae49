/*
 * Names one formula function and holds its parameters as a list of plain objects. create sets both
 * values by reference, and clone passes the list through BeanCloneUtils.clone. equals and hashCode
 * use name and params together.
 */
package com.solberix.burger.api.bean.configuration.formula;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class FormulaFunctionBean implements Bean {
    private String name;
    /**
     * Elements are typed as Object, so whether two beans are equal depends on how each element
     * implements equals.
     */
    private List<Object> params;

    public static FormulaFunctionBean create(String name, List<Object> params) {
        FormulaFunctionBean formulaFunctionBean = new FormulaFunctionBean();
        formulaFunctionBean.setName(name);
        formulaFunctionBean.setParams(params);
        return formulaFunctionBean;
    }
    @Override
    public FormulaFunctionBean clone() {
        FormulaFunctionBean formulaFunctionBean = new FormulaFunctionBean();
        formulaFunctionBean.setName(name);
        // The name string is shared as-is, while params goes through BeanCloneUtils.clone.
        formulaFunctionBean.setParams(BeanCloneUtils.clone(params));
        return formulaFunctionBean;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Object> getParams() {
        return params;
    }

    public void setParams(List<Object> params) {
        this.params = params;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FormulaFunctionBean
                && AssistUtils.equals(this.name, ((FormulaFunctionBean) obj).name)
                && AssistUtils.equals(this.params, ((FormulaFunctionBean) obj).params);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares.
        return AssistUtils.hashCode(name,params);
    }
    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

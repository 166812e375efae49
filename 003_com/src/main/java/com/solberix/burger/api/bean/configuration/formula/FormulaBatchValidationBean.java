/*
 * Carries the results of validating several formulas at once, in two maps keyed by string. One map
 * gives a single FormulaValidationBean per key, and the other gives a list of FormulaFunctionBean
 * per key. Beyond the accessors, it adds only value equality over both maps, a matching hash and a
 * clone.
 */
package com.solberix.burger.api.bean.configuration.formula;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;
import java.util.Map;

public class FormulaBatchValidationBean implements Bean {
    private Map<String, FormulaValidationBean> formulaValidationMap;
    /**
     * Each key maps to a list of function beans rather than one bean, which is why clone needs a
     * different helper for this map.
     */
    private Map<String,List<FormulaFunctionBean>> rapidFormulaValidationMap;

    public Map<String, FormulaValidationBean> getFormulaValidationMap() {
        return formulaValidationMap;
    }

    public void setFormulaValidationMap(Map<String, FormulaValidationBean> formulaValidationMap) {
        this.formulaValidationMap = formulaValidationMap;
    }

    public Map<String, List<FormulaFunctionBean>> getRapidFormulaValidationMap() {
        return rapidFormulaValidationMap;
    }

    public void setRapidFormulaValidationMap(Map<String, List<FormulaFunctionBean>> rapidFormulaValidationMap) {
        this.rapidFormulaValidationMap = rapidFormulaValidationMap;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
    @Override
    public boolean equals(Object obj) {
        return obj instanceof FormulaBatchValidationBean
                && AssistUtils.equals(this.formulaValidationMap, ((FormulaBatchValidationBean) obj).formulaValidationMap)
                && AssistUtils.equals(this.rapidFormulaValidationMap, ((FormulaBatchValidationBean) obj).rapidFormulaValidationMap);
    }
    @Override
    public int hashCode() {
        // Hashes both maps, the same pair that equals compares, so equal beans hash alike.
        return AssistUtils.hashCode(formulaValidationMap,rapidFormulaValidationMap);
    }
    @Override
    public FormulaBatchValidationBean clone() {
        FormulaBatchValidationBean formulaBatchValidationBean = new FormulaBatchValidationBean();
        // The map of single beans uses cloneBeans and the map of lists uses cloneBeanListMap, each
        // matching the shape of its values as the generic types require.
        formulaBatchValidationBean.setFormulaValidationMap(BeanCloneUtils.cloneBeans(formulaValidationMap));
        formulaBatchValidationBean.setRapidFormulaValidationMap(BeanCloneUtils.cloneBeanListMap(rapidFormulaValidationMap));
        return formulaBatchValidationBean;
    }
}

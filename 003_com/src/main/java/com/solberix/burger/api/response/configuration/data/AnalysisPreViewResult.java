/*
 * Gathers everything a preview of an analysis table returns: the current and previous field lists,
 * nested cell data, paging info, the noAuthFieldIds list, grammar check results, operators, a name
 * map, a perform bean and extra preview info. It is a passive container filled through setters and
 * read through getters, with no logic tying the fields together. Equality and hashing cover all
 * ten fields, and clone rebuilds each one through a BeanCloneUtils helper chosen by the field's
 * shape.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.burger.api.bean.configuration.table.grammar.GrammarCheckResultBean;
import com.solberix.burger.api.response.configuration.table.SimplePageInfoBean;
import com.solberix.burger.api.response.configuration.table.perform.PerformBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AnalysisPreViewResult implements Bean {
    /**
     * Left null until set, unlike preFields and noAuthFieldIds, so readers must allow for a null
     * fields list.
     */
    private List<BusinessFieldBean> fields;
    /**
     * preFields and noAuthFieldIds start as empty lists, so a result built without calling their
     * setters still reports them as empty rather than null.
     */
    private List<BusinessFieldBean> preFields = new ArrayList<>();
    /**
     * Nested lists of cells typed as Object rather than Bean, which is why clone copies this field
     * with cloneListLists instead of cloneBeans.
     */
    private List<List<Object>> data;
    private SimplePageInfoBean pageInfo;
    private List<String> noAuthFieldIds = new ArrayList<>();
    private List<GrammarCheckResultBean> grammarCheckResult;
    private List<OperatorBean> operators;
    /**
     * A LinkedHashMap, so iterating it follows the order in which entries were put.
     */
    private LinkedHashMap<String, String> resultToIdentifyNameMap;
    private PerformBean performBean;
    private AnalysisPreviewExtraInfoBean extraInfo;

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    public List<BusinessFieldBean> getPreFields() {
        return preFields;
    }

    public void setPreFields(List<BusinessFieldBean> preFields) {
        this.preFields = preFields;
    }

    public List<GrammarCheckResultBean> getGrammarCheckResult() {
        return grammarCheckResult;
    }

    public void setGrammarCheckResult(List<GrammarCheckResultBean> grammarCheckResult) {
        this.grammarCheckResult = grammarCheckResult;
    }

    public SimplePageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(SimplePageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<String> getNoAuthFieldIds() {
        return noAuthFieldIds;
    }

    public void setNoAuthFieldIds(List<String> noAuthFieldIds) {
        this.noAuthFieldIds = noAuthFieldIds;
    }

    public List<OperatorBean> getOperators() {
        return operators;
    }

    public void setOperators(List<OperatorBean> operators) {
        this.operators = operators;
    }

    public LinkedHashMap<String, String> getResultToIdentifyNameMap() {
        return resultToIdentifyNameMap;
    }

    public void setResultToIdentifyNameMap(LinkedHashMap<String, String> resultToIdentifyNameMap) {
        this.resultToIdentifyNameMap = resultToIdentifyNameMap;
    }

    public PerformBean getPerformBean() {
        return performBean;
    }

    public void setPerformBean(PerformBean performBean) {
        this.performBean = performBean;
    }

    public AnalysisPreviewExtraInfoBean getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(AnalysisPreviewExtraInfoBean extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Compares all ten fields one by one through AssistUtils.equals and stops at the first
        // mismatch; a field added to the class must be added here and in hashCode to keep the two
        // consistent.
        return (o instanceof AnalysisPreViewResult
                && AssistUtils.equals(this.fields, ((AnalysisPreViewResult) o).fields)
                && AssistUtils.equals(this.preFields, ((AnalysisPreViewResult) o).preFields)
                && AssistUtils.equals(this.data, ((AnalysisPreViewResult) o).data)
                && AssistUtils.equals(this.pageInfo, ((AnalysisPreViewResult) o).pageInfo)
                && AssistUtils.equals(this.noAuthFieldIds, ((AnalysisPreViewResult) o).noAuthFieldIds)
                && AssistUtils.equals(this.grammarCheckResult, ((AnalysisPreViewResult) o).grammarCheckResult)
                && AssistUtils.equals(this.operators, ((AnalysisPreViewResult) o).operators)
                && AssistUtils.equals(this.resultToIdentifyNameMap, ((AnalysisPreViewResult) o).resultToIdentifyNameMap)
                && AssistUtils.equals(this.performBean, ((AnalysisPreViewResult) o).performBean)
                && AssistUtils.equals(this.extraInfo, ((AnalysisPreViewResult) o).extraInfo));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.fields, this.preFields, this.data, this.pageInfo, this.noAuthFieldIds, this.grammarCheckResult, this.operators, this.resultToIdentifyNameMap, this.performBean, this.extraInfo);
    }

    @Override
    public AnalysisPreViewResult clone() {
        // Fills each field of the new result through a BeanCloneUtils helper matched to its type:
        // cloneBeans for Bean lists, cloneListLists for the nested data, cloneBean for single
        // beans, and clone for the id list, the operators and the name map.
        AnalysisPreViewResult bean = new AnalysisPreViewResult();
        bean.setFields(BeanCloneUtils.cloneBeans(fields));
        bean.setPreFields(BeanCloneUtils.cloneBeans(preFields));
        bean.setData(BeanCloneUtils.cloneListLists(data));
        bean.setPageInfo(BeanCloneUtils.cloneBean(pageInfo));
        bean.setNoAuthFieldIds(BeanCloneUtils.clone(noAuthFieldIds));
        bean.setGrammarCheckResult(BeanCloneUtils.cloneBeans(grammarCheckResult));
        bean.setOperators(BeanCloneUtils.clone(operators));
        bean.setResultToIdentifyNameMap(BeanCloneUtils.clone(resultToIdentifyNameMap));
        bean.setPerformBean(BeanCloneUtils.cloneBean(performBean));
        bean.setExtraInfo(BeanCloneUtils.cloneBean(extraInfo));

        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

/*
 * Carries one page of table content for a response: column definitions in fields and preFields,
 * rows in data as a list of value lists, operator entries in invalidOperatorBeanList, paging
 * numbers, and an optional PerformBean. The static create fills the first five, and performBean
 * stays null until setPerformBean is called. Jackson field annotations fix the JSON keys, so
 * renaming a Java field does not change the wire format, while simplePageInfo appears as
 * "pageInfo". equals and hashCode cover all six fields, and clone routes each one through a
 * BeanCloneUtils helper.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.burger.api.bean.configuration.table.grammar.InvalidOperatorBean;
import com.solberix.burger.api.response.configuration.table.perform.PerformBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SimpleConfTableInfoBean implements Bean {

    @JsonProperty("invalidOperatorBeanList")
    private List<InvalidOperatorBean> invalidOperatorBeanList;

    @JsonProperty("fields")
    private List<BusinessFieldBean> fields;

    @JsonProperty("preFields")
    private List<BusinessFieldBean> preFields;

    /**
     * Each inner list is one row of untyped values; clone handles this nested shape with
     * cloneListLists instead of the bean-list helper used for the other lists.
     */
    @JsonProperty("data")
    private List<List<Object>> data;

    @JsonProperty("pageInfo")
    private SimplePageInfoBean simplePageInfo;

    /**
     * This field has no JsonProperty annotation, so Jackson names the property from its getter,
     * giving "performBean".
     */
    private PerformBean performBean;

    /**
     * The argument order differs from the field order: fields, preFields, invalidOperatorBeanList,
     * data, page info. Passing the two field lists swapped still compiles, since both share a
     * type.
     */
    public static SimpleConfTableInfoBean create(List<BusinessFieldBean> fields, List<BusinessFieldBean> preFields, List<InvalidOperatorBean> invalidOperatorBeanList, List<List<Object>> data, SimplePageInfoBean simplePageInfo) {
        SimpleConfTableInfoBean bean = new SimpleConfTableInfoBean();
        bean.setFields(fields);
        bean.setPreFields(preFields);
        bean.setInvalidOperatorBeanList(invalidOperatorBeanList);
        bean.setData(data);
        bean.setSimplePageInfo(simplePageInfo);
        return bean;
    }

    public List<InvalidOperatorBean> getInvalidOperatorBeanList() {
        return invalidOperatorBeanList;
    }

    public void setInvalidOperatorBeanList(List<InvalidOperatorBean> invalidOperatorBeanList) {
        this.invalidOperatorBeanList = invalidOperatorBeanList;
    }

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    public List<BusinessFieldBean> getPreFields() {
        return preFields;
    }

    public void setPreFields(List<BusinessFieldBean> preFields) {
        this.preFields = preFields;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    public SimplePageInfoBean getSimplePageInfo() {
        return simplePageInfo;
    }

    public void setSimplePageInfo(SimplePageInfoBean simplePageInfo) {
        this.simplePageInfo = simplePageInfo;
    }

    public PerformBean getPerformBean() {
        return performBean;
    }

    public void setPerformBean(PerformBean performBean) {
        this.performBean = performBean;
    }

    @Override
    public boolean equals(Object obj) {
        // Any field added to the class must also be added here, in hashCode and in clone, or equal
        // beans could hash differently or clones could lose data.
        return obj instanceof SimpleConfTableInfoBean
                && AssistUtils.equals(invalidOperatorBeanList, ((SimpleConfTableInfoBean) obj).invalidOperatorBeanList)
                && AssistUtils.equals(fields, ((SimpleConfTableInfoBean) obj).fields)
                && AssistUtils.equals(preFields, ((SimpleConfTableInfoBean) obj).preFields)
                && AssistUtils.equals(data, ((SimpleConfTableInfoBean) obj).data)
                && AssistUtils.equals(simplePageInfo, ((SimpleConfTableInfoBean) obj).simplePageInfo)
                && AssistUtils.equals(performBean, ((SimpleConfTableInfoBean) obj).performBean);
    }

    @Override
    public int hashCode() {
        // Lists the same six fields as equals, so equal beans always get equal hashes.
        return AssistUtils.hashCode(invalidOperatorBeanList, fields, preFields, data, simplePageInfo, performBean);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleConfTableInfoBean clone() {
        SimpleConfTableInfoBean clone = new SimpleConfTableInfoBean();
        clone.setData(BeanCloneUtils.cloneListLists(this.data));
        clone.setSimplePageInfo(BeanCloneUtils.cloneBean(this.simplePageInfo));
        clone.setInvalidOperatorBeanList(BeanCloneUtils.cloneBeans(this.invalidOperatorBeanList));
        clone.setFields(BeanCloneUtils.cloneBeans(this.fields));
        clone.setPreFields(BeanCloneUtils.cloneBeans(this.preFields));
        clone.setPerformBean(BeanCloneUtils.cloneBean(this.performBean));
        return clone;
    }
}

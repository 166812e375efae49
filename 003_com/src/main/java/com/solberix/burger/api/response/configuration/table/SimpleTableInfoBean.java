/*
 * Describes table content for a response: column definitions, rows of values, paging, field labels
 * and two flags. Three static create overloads cover full data with paging, columns alone, and
 * columns with labels. Anything an overload does not set keeps its default, so the lists stay
 * empty, pageInfo stays null and both flags stay false. fieldLabels is written to JSON as
 * "fieldsLabel", and equals, hashCode and clone each handle all six fields, so a new field must be
 * added to all three.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.burger.api.bean.configuration.table.field.label.FieldLabelBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SimpleTableInfoBean implements Bean {

    /**
     * The three lists start empty rather than null, so a bean built by a narrower create overload
     * still returns non-null lists unless a setter passes null.
     */
    private List<BusinessFieldBean> fields = new ArrayList<>();

    /**
     * Each inner list is one row of values; clone handles this nested shape with cloneListLists.
     */
    private List<List<Object>> data = new ArrayList<>();

    private SimplePageInfoBean pageInfo;

    @JsonProperty("fieldsLabel")
    private List<FieldLabelBean> fieldLabels = new ArrayList<>();

    /**
     * Both flags default to false and change only through their setters.
     */
    private boolean needShowTotalRowSize;

    private boolean parentCached;

    /**
     * Passing null for fields or data overwrites the empty default with null, since the setters
     * assign whatever they receive.
     */
    public static SimpleTableInfoBean create(List<BusinessFieldBean> fields, List<List<Object>> data, SimplePageInfoBean pageInfo) {
        SimpleTableInfoBean bean = new SimpleTableInfoBean();
        bean.setFields(fields);
        bean.setData(data);
        bean.setPageInfo(pageInfo);
        return bean;
    }

    /**
     * Leaves data empty, pageInfo null and fieldLabels empty; for example, create(cols) yields a
     * bean whose getData() returns an empty list.
     */
    public static SimpleTableInfoBean create(List<BusinessFieldBean> fields) {
        SimpleTableInfoBean bean = new SimpleTableInfoBean();
        bean.setFields(fields);
        return bean;
    }

    /**
     * Works like the single-argument overload but also sets the labels; data stays empty and
     * pageInfo stays null.
     */
    public static SimpleTableInfoBean create(List<BusinessFieldBean> fields, List<FieldLabelBean> fieldLabels) {
        SimpleTableInfoBean bean = new SimpleTableInfoBean();
        bean.setFields(fields);
        bean.setFieldLabels(fieldLabels);
        return bean;
    }

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    public SimplePageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(SimplePageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    public List<FieldLabelBean> getFieldLabels() {
        return fieldLabels;
    }

    public void setFieldLabels(List<FieldLabelBean> fieldLabels) {
        this.fieldLabels = fieldLabels;
    }

    public boolean isNeedShowTotalRowSize() {
        return needShowTotalRowSize;
    }
    
    public void setNeedShowTotalRowSize(boolean needShowTotalRowSize) {
        this.needShowTotalRowSize = needShowTotalRowSize;
    }

    public boolean isParentCached() {
        return parentCached;
    }

    public void setParentCached(boolean parentCached) {
        this.parentCached = parentCached;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SimpleTableInfoBean &&
                AssistUtils.equals(fields, ((SimpleTableInfoBean) obj).fields) &&
                AssistUtils.equals(data, ((SimpleTableInfoBean) obj).data) &&
                AssistUtils.equals(pageInfo, ((SimpleTableInfoBean) obj).pageInfo)&&
                AssistUtils.equals(fieldLabels, ((SimpleTableInfoBean) obj).fieldLabels) &&
                AssistUtils.equals(needShowTotalRowSize, ((SimpleTableInfoBean) obj).needShowTotalRowSize) &&
                AssistUtils.equals(parentCached,((SimpleTableInfoBean) obj).parentCached);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields, data, pageInfo, fieldLabels, needShowTotalRowSize, parentCached);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimpleTableInfoBean clone() {
        SimpleTableInfoBean clone = new SimpleTableInfoBean();
        clone.setData(BeanCloneUtils.cloneListLists(this.data));
        clone.setPageInfo(BeanCloneUtils.cloneBean(this.pageInfo));
        clone.setFields(BeanCloneUtils.cloneBeans(this.fields));
        clone.setFieldLabels(BeanCloneUtils.cloneBeans(this.fieldLabels));
        clone.setNeedShowTotalRowSize(this.needShowTotalRowSize);
        clone.setParentCached(this.parentCached);
        return clone;
    }
}

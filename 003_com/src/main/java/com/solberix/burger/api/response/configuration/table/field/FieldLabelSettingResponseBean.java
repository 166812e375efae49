/*
 * Pairs a list of business field beans with a list of field label beans for one response. equals,
 * hashCode and clone each cover both lists, so adding a third list means updating all three
 * methods, or copies and comparisons will ignore it.
 */
package com.solberix.burger.api.response.configuration.table.field;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.burger.api.bean.configuration.table.field.label.FieldLabelBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FieldLabelSettingResponseBean implements Bean {

    /**
     * Both lists start empty rather than null, so a freshly built bean can be appended to or
     * serialized without calling a setter. A setter can still replace either list with null.
     */
    private List<BusinessFieldBean> fields = new ArrayList<BusinessFieldBean>();
    /**
     * The labels list appears in JSON as "fieldsLabel", while the fields list keeps its own name.
     */
    @JsonProperty("fieldsLabel")
    private List<FieldLabelBean> labels = new ArrayList<FieldLabelBean>();


    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    public List<FieldLabelBean> getLabels() {
        return labels;
    }

    public void setLabels(List<FieldLabelBean> labels) {
        this.labels = labels;
    }

    @Override
    public boolean equals(Object obj) {

        return obj instanceof FieldLabelSettingResponseBean && AssistUtils.equals(this.fields, ((FieldLabelSettingResponseBean) obj).fields)
                && AssistUtils.equals(this.labels, ((FieldLabelSettingResponseBean) obj).labels);
    }

    @Override
    public int hashCode() {

        return AssistUtils.hashCode(this.fields, this.labels);
    }

    @Override
    public FieldLabelSettingResponseBean clone() {
        FieldLabelSettingResponseBean bean = new FieldLabelSettingResponseBean();
        // Each list is passed through BeanCloneUtils.cloneBeans before being set on the copy. The
        // two calls are independent of each other, so their order has no effect.
        bean.setLabels(BeanCloneUtils.cloneBeans(this.labels));
        bean.setFields(BeanCloneUtils.cloneBeans(this.fields));
        return bean;
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

}

/*
 * Wraps a list of field label beans, which Jackson serializes under the key "fieldsLabel" instead
 * of the Java field name. Equals, hashCode and clone are all based on that one list.
 */
package com.solberix.burger.api.bean.configuration.table.field.label;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FieldLabelSettingBean implements Bean {
    @JsonProperty("fieldsLabel")
    private List<FieldLabelBean> labels = new ArrayList<>();

    public List<FieldLabelBean> getLabels() {
        return labels;
    }

    public void setLabels(List<FieldLabelBean> labels) {
        this.labels = labels;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof FieldLabelSettingBean && AssistUtils.equals(this.labels, ((FieldLabelSettingBean) object).labels);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(labels);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public FieldLabelSettingBean clone() {
        FieldLabelSettingBean config = new FieldLabelSettingBean();
        // The list goes through BeanCloneUtils.cloneBeans rather than being assigned to the copy
        // directly.
        config.setLabels(BeanCloneUtils.cloneBeans(labels));
        return config;
    }
}

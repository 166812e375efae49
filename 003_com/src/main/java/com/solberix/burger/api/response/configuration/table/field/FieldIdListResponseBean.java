/*
 * Holds a list of field id strings that serializes to JSON under the key "fieldIds", with
 * equality, hashing and copying all based on that one list.
 */
package com.solberix.burger.api.response.configuration.table.field;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FieldIdListResponseBean implements Bean {
    /**
     * Jackson reads and writes this list as "fieldIds", so renaming the Java field does not change
     * the JSON shape. Nothing initializes it, so it stays null until the setter is called.
     */
    @JsonProperty("fieldIds")
    private List<String> fieldIdList;

    public List<String> getFieldIdList() {
        return fieldIdList;
    }

    public void setFieldIdList(List<String> fieldIdList) {
        this.fieldIdList = fieldIdList;
    }


    @Override
    public boolean equals(Object obj) {

        return obj instanceof FieldIdListResponseBean && AssistUtils.equals(this.fieldIdList, ((FieldIdListResponseBean) obj).fieldIdList);
    }

    @Override
    public int hashCode() {

        return AssistUtils.hashCode(this.fieldIdList);
    }

    @Override
    public String toString() {

        return AssistUtils.toString(this);
    }

    @Override
    public FieldIdListResponseBean clone() {
        FieldIdListResponseBean bean = new FieldIdListResponseBean();
        bean.setFieldIdList(BeanCloneUtils.clone(this.fieldIdList));
        return bean;
    }
}

/*
 * Holds one condition-based tag setting: a name, an int field type, a list of tag items and one
 * more tag item in other. Each item is a TagItemBean, so Jackson can read it as a constant or a
 * formula item. Equality, hashing and clone all cover the same four fields, so a field added later
 * has to be added to all three.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.tag;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ConditionTagValueBean implements Bean {
    private String name;
    private TagItemBean other;
    private List<TagItemBean> tags;
    private int fieldType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TagItemBean getOther() {
        return other;
    }

    public void setOther(TagItemBean other) {
        this.other = other;
    }

    public List<TagItemBean> getTags() {
        return tags;
    }

    public void setTags(List<TagItemBean> tags) {
        this.tags = tags;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public boolean equals(Object o) {
        // The int fieldType is compared first, so a mismatch returns false before the tag list is
        // compared.
        return o instanceof ConditionTagValueBean
                && AssistUtils.equals(fieldType, ((ConditionTagValueBean) o).fieldType)
                && AssistUtils.equals(name, ((ConditionTagValueBean) o).name)
                && AssistUtils.equals(other, ((ConditionTagValueBean) o).other)
                && AssistUtils.equals(tags, ((ConditionTagValueBean) o).tags);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(name, other, tags, fieldType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ConditionTagValueBean clone() {
        ConditionTagValueBean clone = new ConditionTagValueBean();
        clone.setName(name);
        clone.setOther(BeanCloneUtils.cloneBean(other));
        clone.setTags(BeanCloneUtils.cloneBeans(tags));
        clone.setFieldType(fieldType);
        return clone;
    }
}

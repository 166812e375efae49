/*
 * Holds one entry of a string grouping: an id, a value and the list of item beans it covers, and
 * it is the element type of StringCustomGroupValueBean's details. Equality and hashing take all
 * three fields, so two entries match only when their item lists are equal element by element, in
 * order, through CustomGroupValueItemBean.equals.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class CustomGroupValueContent implements Bean {

    private String id;

    private String value;

    private List<CustomGroupValueItemBean> content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<CustomGroupValueItemBean> getContent() {
        return content;
    }

    public void setContent(List<CustomGroupValueItemBean> content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CustomGroupValueContent
                && AssistUtils.equals(this.id, ((CustomGroupValueContent) obj).id)
                && AssistUtils.equals(this.value, ((CustomGroupValueContent) obj).value)
                && AssistUtils.equals(this.content, ((CustomGroupValueContent) obj).content);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.id, this.value, this.content);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public CustomGroupValueContent clone() {
        CustomGroupValueContent bean = new CustomGroupValueContent();
        bean.setId(id);
        bean.setValue(value);
        // The item list goes through BeanCloneUtils.cloneBeans rather than being assigned, unlike
        // id and value, which are immutable strings that both objects can share.
        bean.setContent(BeanCloneUtils.cloneBeans(content));
        return bean;
    }
}

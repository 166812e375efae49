/*
 * Wraps a single NumberCustomGroupInfoResponseItemBean, serialized under the JSON property
 * "value". It is built either through the static create factory or through the setter. Equality
 * and hash rest on that one member, and clone hands it to BeanCloneUtils.cloneBean before setting
 * it on a new wrapper.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class NumberCustomGroupInfoResponseBean implements Bean{
    @JsonProperty("value")
    private NumberCustomGroupInfoResponseItemBean value;

    /**
     * Stores the given item as is through setValue, with no check, so a null argument yields a
     * wrapper whose value is null.
     */
    public static NumberCustomGroupInfoResponseBean create(NumberCustomGroupInfoResponseItemBean value){
        NumberCustomGroupInfoResponseBean bean = new NumberCustomGroupInfoResponseBean();
        bean.setValue(value);
        return bean;
    }


    public NumberCustomGroupInfoResponseItemBean getValue() {
        return value;
    }

    public void setValue(NumberCustomGroupInfoResponseItemBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return  o instanceof NumberCustomGroupInfoResponseBean &&
                AssistUtils.equals( this.value, ((NumberCustomGroupInfoResponseBean) o).value);
    }

    @Override
    public int hashCode() {
        // Wraps value in an explicit Object array before hashing, matching the single member that
        // equals compares.
        return AssistUtils.hashCode( new Object[]{ value });
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public NumberCustomGroupInfoResponseBean clone() {
        NumberCustomGroupInfoResponseBean variable = new NumberCustomGroupInfoResponseBean();
        variable.setValue( BeanCloneUtils.cloneBean(value));
        return variable;
    }
}

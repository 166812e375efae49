/*
 * Wraps a single NumberMaxAndMinValueBean, serialized under the JSON property "value" and set
 * through the create factory or the setter. Equality and hashing read only that member, and clone
 * passes it to BeanCloneUtils.cloneBean before setting it on a new wrapper.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.foundation.api.bean.data.NumberMaxAndMinValueBean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

@SuppressWarnings("unused")
public class NumberMaxAndMinValueReponseBean implements Bean{
    @JsonProperty("value")
    private NumberMaxAndMinValueBean value;

    /**
     * Assigns the argument through setValue with no validation, so a null value is accepted.
     */
    public static NumberMaxAndMinValueReponseBean create(NumberMaxAndMinValueBean value){
        NumberMaxAndMinValueReponseBean bean = new NumberMaxAndMinValueReponseBean();
        bean.setValue(value);
        return bean;
    }

    public NumberMaxAndMinValueBean getValue() {
        return value;
    }

    public void setValue(NumberMaxAndMinValueBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return  o instanceof NumberMaxAndMinValueReponseBean &&
                AssistUtils.equals( this.value, ((NumberMaxAndMinValueReponseBean) o).value);
    }

    @Override
    public int hashCode() {
        // Hashes the same single member that equals compares, so equal wrappers produce equal
        // hashes.
        return AssistUtils.hashCode( new Object[]{ value });
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public NumberMaxAndMinValueReponseBean clone() {
        NumberMaxAndMinValueReponseBean variable = new NumberMaxAndMinValueReponseBean();
        variable.setValue( BeanCloneUtils.cloneBean(value));
        return variable;
    }
}

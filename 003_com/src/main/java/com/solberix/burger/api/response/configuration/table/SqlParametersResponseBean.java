/*
 * Returns a list of strings holding SQL parameters, serialized under the JSON key "params". The
 * list stays null until it is set or passed to create, and equality, hashing and clone all rely on
 * that single list.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SqlParametersResponseBean implements Bean {

    @JsonProperty("params")
    private List<String> parameters;

    public SqlParametersResponseBean() {
    }

    public static SqlParametersResponseBean create(List<String> parameters) {
        SqlParametersResponseBean bean = new SqlParametersResponseBean();
        bean.setParameters(parameters);
        return bean;
    }

    public List<String> getParameters() {
        return parameters;
    }

    public void setParameters(List<String> parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SqlParametersResponseBean
                && AssistUtils.equals(parameters, ((SqlParametersResponseBean) obj).parameters)
                    ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(parameters);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SqlParametersResponseBean clone() {
        SqlParametersResponseBean clone = new SqlParametersResponseBean();
        // The list goes through BeanCloneUtils.clone, the same helper used for the position map,
        // instead of being assigned directly.
        clone.setParameters(BeanCloneUtils.clone(this.parameters));
        return clone;
    }
}

/*
 * Wraps a list of JDYConnectionPreviewBean items, serialized under the JSON key connections.
 * create stores the given list by reference, while clone instead hands it to
 * BeanCloneUtils.cloneBeans. equals and hashCode rest on that list alone.
 */
package com.solberix.burger.api.response.configuration.connection;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class JDYConnectionInfoBean implements Bean {

    /**
     * The annotation fixes the key as connections, so renaming the field keeps the serialized key
     * unchanged.
     */
    @JsonProperty("connections")
    private List<JDYConnectionPreviewBean> connections;

    /**
     * The caller's list is kept as is, so changes the caller makes to it afterwards show through
     * this bean.
     */
    public static JDYConnectionInfoBean create(List<JDYConnectionPreviewBean> connections) {
        JDYConnectionInfoBean bean = new JDYConnectionInfoBean();
        bean.setConnections(connections);
        return bean;
    }

    @Override
    public JDYConnectionInfoBean clone() {
        JDYConnectionInfoBean clone = new JDYConnectionInfoBean();

        clone.setConnections(BeanCloneUtils.cloneBeans(connections));

        return clone;
    }

    public List<JDYConnectionPreviewBean> getConnections() {
        return connections;
    }

    public void setConnections(List<JDYConnectionPreviewBean> connections) {
        this.connections = connections;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JDYConnectionInfoBean
                && AssistUtils.equals(this.connections, ((JDYConnectionInfoBean) o).connections);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(connections);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

/*
 * Holds a list of connection preview beans together with a flag that is serialized under the JSON
 * key hasServerDataSetPrivilege. Instances are built through create or the setters. clone, equals
 * and hashCode all cover the same two fields, so a field added later must go into all three to
 * keep copies equal to their source and hashes consistent with equals.
 */
package com.solberix.burger.api.response.configuration.connection;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DataBaseConnectionInfoBean implements Bean {

    @JsonProperty("connections")
    private List<DataBaseConnectionPreviewBean> connections;

    /**
     * The JSON key differs from the field name, so renaming the field leaves the serialized key
     * unchanged while this annotation stays.
     */
    @JsonProperty("hasServerDataSetPrivilege")
    private boolean serverDataAccessible;

    /**
     * The list is stored as given through setConnections, so later changes the caller makes to
     * that list show through this bean.
     */
    public static DataBaseConnectionInfoBean create(List<DataBaseConnectionPreviewBean> connections, boolean serverDataAccessible) {
        DataBaseConnectionInfoBean bean = new DataBaseConnectionInfoBean();
        bean.setServerDataAccessible(serverDataAccessible);
        bean.setConnections(connections);
        return bean;
    }

    @Override
    public DataBaseConnectionInfoBean clone() {
        DataBaseConnectionInfoBean clone = new DataBaseConnectionInfoBean();

        clone.setServerDataAccessible(serverDataAccessible);
        // The list is passed to BeanCloneUtils.cloneBeans rather than assigned as is, unlike
        // create and setConnections, which keep the caller's reference; the boolean is copied by
        // value.
        clone.setConnections(BeanCloneUtils.cloneBeans(connections));

        return clone;
    }

    public List<DataBaseConnectionPreviewBean> getConnections() {
        return connections;
    }

    public void setConnections(List<DataBaseConnectionPreviewBean> connections) {
        this.connections = connections;
    }

    public boolean isServerDataAccessible() {
        return serverDataAccessible;
    }

    public void setServerDataAccessible(boolean serverDataAccessible) {
        this.serverDataAccessible = serverDataAccessible;
    }

    @Override
    public boolean equals(Object o) {
        // Both fields must match; instanceof is false for null and other types, so the casts that
        // follow only run on this type.
        return o instanceof DataBaseConnectionInfoBean
                && AssistUtils.equals(this.connections, ((DataBaseConnectionInfoBean) o).connections)
                && AssistUtils.equals(this.serverDataAccessible, ((DataBaseConnectionInfoBean) o).serverDataAccessible);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(connections, serverDataAccessible);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

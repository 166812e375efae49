/*
 * Tells a caller two yes/no facts about editing a table: whether the relation permission is held
 * and whether authority over subordinate data is held. Each is serialized under its own field
 * name.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * 返回的表编辑状态的类
 */
public class TableEditStatusResponseBean implements Bean {
    /**
     * 是否有关联权限
     */
    @JsonProperty(value = "relation")
    private boolean relation;
    /**
     * 是否有下级数据权限
     */
    @JsonProperty(value = "authority")
    private boolean authority;

    /**
     * The arguments come in the order relation then authority, while the body sets them the other
     * way round. The order of the setter calls has no effect, since they touch separate fields.
     */
    public static TableEditStatusResponseBean create(boolean relation, boolean authority) {
        TableEditStatusResponseBean bean = new TableEditStatusResponseBean();
        bean.setAuthority(authority);
        bean.setRelation(relation);
        return bean;
    }

    public boolean isRelation() {
        return relation;
    }

    public void setRelation(boolean relation) {
        this.relation = relation;
    }

    public boolean isAuthority() {
        return authority;
    }

    public void setAuthority(boolean authority) {
        this.authority = authority;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when both flags match; a null argument fails the instanceof test.
        return o instanceof TableEditStatusResponseBean
                && AssistUtils.equals(relation, ((TableEditStatusResponseBean) o).relation)
                && AssistUtils.equals(authority, ((TableEditStatusResponseBean) o).authority)
                ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(relation, authority);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableEditStatusResponseBean clone() {
        // Both fields are primitives, so the clone is fully independent of this bean.
        TableEditStatusResponseBean tableEditStatusResponseBean = new TableEditStatusResponseBean();
        tableEditStatusResponseBean.setAuthority(authority);
        tableEditStatusResponseBean.setRelation(relation);
        return tableEditStatusResponseBean;
    }
}

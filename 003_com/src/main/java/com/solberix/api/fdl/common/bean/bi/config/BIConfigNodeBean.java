/*
 * Describes one node of the BI configuration hierarchy by level, id and display name, with fluent
 * setters and equality and hash over all three fields.
 */
package com.solberix.api.fdl.common.bean.bi.config;

import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class BIConfigNodeBean implements Serializable {

    private static final long serialVersionUID = 5871093601734065591L;

    /**
     * 层级：1 表；2 包；3 分组；4 主题
     */
    private int type;

    private String id;

    private String name;

    public int getType() {
        return type;
    }

    /**
     * No range check is done here; the levels in FDLAdaptConstants.BI.CONFIG run from 1 to 4, and
     * an unset type stays 0, outside that range.
     */
    public BIConfigNodeBean setType(int type) {
        this.type = type;
        return this;
    }

    public String getId() {
        return id;
    }

    public BIConfigNodeBean setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public BIConfigNodeBean setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Nodes with the same id but a different name or level are unequal, so renaming a node changes
     * its identity.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof BIConfigNodeBean
                && AssistUtils.equals(this.type, ((BIConfigNodeBean) obj).type)
                && AssistUtils.equals(this.id, ((BIConfigNodeBean) obj).id)
                && AssistUtils.equals(this.name, ((BIConfigNodeBean) obj).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.type, this.id, this.name);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

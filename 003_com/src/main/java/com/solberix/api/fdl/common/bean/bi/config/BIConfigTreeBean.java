/*
 * Builds a recursive tree in which each instance holds one BIConfigNodeBean and a list of child
 * trees. equals and hashCode take in the children list as well as the node, so comparing two trees
 * also compares what sits below them.
 */
package com.solberix.api.fdl.common.bean.bi.config;

import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BIConfigTreeBean implements Serializable {

    private static final long serialVersionUID = 1662448913492314861L;

    private BIConfigNodeBean current;

    /**
     * Starts as an empty ArrayList, so getChildren().add works on a fresh node; setChildren
     * replaces the list wholesale and can set it to null.
     */
    private List<BIConfigTreeBean> children = new ArrayList<BIConfigTreeBean>();

    public BIConfigNodeBean getCurrent() {
        return current;
    }

    public BIConfigTreeBean setCurrent(BIConfigNodeBean current) {
        this.current = current;
        return this;
    }

    public List<BIConfigTreeBean> getChildren() {
        return children;
    }

    public BIConfigTreeBean setChildren(List<BIConfigTreeBean> children) {
        this.children = children;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BIConfigTreeBean
                && AssistUtils.equals(this.current, ((BIConfigTreeBean) obj).current)
                && AssistUtils.equals(this.children, ((BIConfigTreeBean) obj).children);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.current, this.children);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

/*
 * Wraps a list of BIConfigNodeBean entries in a serializable bean whose equality and hash are
 * taken from that list alone.
 */
package com.solberix.api.fdl.common.bean.bi.config;

import com.fr.stable.AssistUtils;

import java.io.Serializable;
import java.util.List;

public class BIConfigPathBean implements Serializable {

    private static final long serialVersionUID = -4628608666087282231L;

    /**
     * Starts as null, unlike BIConfigTreeBean.children; setList keeps the caller's list itself, so
     * the caller's later edits show through.
     */
    private List<BIConfigNodeBean> list;

    public List<BIConfigNodeBean> getList() {
        return list;
    }

    public BIConfigPathBean setList(List<BIConfigNodeBean> list) {
        this.list = list;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BIConfigPathBean
                && AssistUtils.equals(this.list, ((BIConfigPathBean) obj).list);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.list);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

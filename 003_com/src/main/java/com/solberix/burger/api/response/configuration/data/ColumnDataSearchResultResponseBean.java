/*
 * Returns the outcome of a search over column data as two lists, find and match, each written to
 * JSON under its own field name. Both lists take part in equals and hashCode, and clone runs each
 * of them separately through BeanCloneUtils.clone.
 */
package com.solberix.burger.api.response.configuration.data;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ColumnDataSearchResultResponseBean implements Bean {
    @JsonProperty("find")
    private List<Object> find;
    @JsonProperty("match")
    private List<Object> match;

    /**
     * Takes match first and find second, the reverse of the field order, so callers must pass
     * arguments in that order; both lists are stored by reference without copying.
     */
    public static ColumnDataSearchResultResponseBean create(List<Object> match, List<Object> find) {
        ColumnDataSearchResultResponseBean bean = new ColumnDataSearchResultResponseBean();
        bean.setFind(find);
        bean.setMatch(match);
        return bean;
    }

    public List<Object> getFind() {
        return find;
    }

    public void setFind(List<Object> find) {
        this.find = find;
    }

    public List<Object> getMatch() {
        return match;
    }

    public void setMatch(List<Object> match) {
        this.match = match;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof ColumnDataSearchResultResponseBean
                && AssistUtils.equals(this.find, ((ColumnDataSearchResultResponseBean) o).find)
                && AssistUtils.equals(this.match, ((ColumnDataSearchResultResponseBean) o).match));
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.find, this.match);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public ColumnDataSearchResultResponseBean clone() {
        ColumnDataSearchResultResponseBean clone = new ColumnDataSearchResultResponseBean();
        clone.setFind(BeanCloneUtils.clone(this.find));
        clone.setMatch(BeanCloneUtils.clone(this.match));
        return clone;
    }
}

/*
 * Carries a view of relations and the tables they touch, serialized by Jackson under the keys
 * relations and tables. Tables are keyed by string in a LinkedHashMap, so iteration follows
 * insertion order. Both collections take part in equality, hashing and cloning.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class RelationViewBean implements Bean {
    /**
     * Both collections start empty, so entries can be added without a null check.
     */
    @JsonProperty("relations") private List<SimpleRelationBean> relations = new ArrayList<SimpleRelationBean>();
    @JsonProperty("tables") private LinkedHashMap<String, SimpleRelateParentBean> tables = new LinkedHashMap<String, SimpleRelateParentBean>();

    public List<SimpleRelationBean> getRelations() {
        return relations;
    }

    public void setRelations(List<SimpleRelationBean> relations) {
        this.relations = relations;
    }

    public LinkedHashMap<String, SimpleRelateParentBean> getTables() {
        return tables;
    }

    public void setTables(LinkedHashMap<String, SimpleRelateParentBean> tables) {
        this.tables = tables;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelationViewBean && AssistUtils.equals(this.relations, ((RelationViewBean) o).relations)
                && AssistUtils.equals(this.tables, ((RelationViewBean) o).tables);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.relations, this.tables);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Tables and relations are each passed through BeanCloneUtils.cloneBeans before being set on
     * the new bean. Call order has no effect because the two setters write separate fields.
     */
    @Override
    public RelationViewBean clone() {
        RelationViewBean bean = new RelationViewBean();
        bean.setTables(BeanCloneUtils.cloneBeans(this.tables));
        bean.setRelations(BeanCloneUtils.cloneBeans(this.relations));
        return bean;
    }
}

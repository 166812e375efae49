/*
 * Groups SimplifiedRelationForAnalysisBean entries into two lists, one held in relations and one
 * in unableRelations. Equality, hashing and cloning each work over both lists.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class RelationForAnalysisBean implements Bean {
    /**
     * Both lists start empty rather than null, so entries can be added to a fresh bean at once.
     * The setters still store whatever list they are given.
     */
    private List<SimplifiedRelationForAnalysisBean> relations = new ArrayList<SimplifiedRelationForAnalysisBean>();
    private List<SimplifiedRelationForAnalysisBean> unableRelations = new ArrayList<SimplifiedRelationForAnalysisBean>();

    public List<SimplifiedRelationForAnalysisBean> getRelations() {
        return relations;
    }

    public void setRelations(List<SimplifiedRelationForAnalysisBean> relations) {
        this.relations = relations;
    }

    public List<SimplifiedRelationForAnalysisBean> getUnableRelations() {
        return unableRelations;
    }

    public void setUnableRelations(List<SimplifiedRelationForAnalysisBean> unableRelations) {
        this.unableRelations = unableRelations;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelationForAnalysisBean && AssistUtils.equals(this.relations, ((RelationForAnalysisBean) o).relations)
                && AssistUtils.equals(this.unableRelations, ((RelationForAnalysisBean) o).unableRelations);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.relations, this.unableRelations);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The copy gets the lists returned by BeanCloneUtils.cloneBeans instead of this bean's own
     * list references, so setting a new list on the copy leaves this bean untouched.
     */
    @Override
    public RelationForAnalysisBean clone() {
        RelationForAnalysisBean bean = new RelationForAnalysisBean();
        bean.setRelations(BeanCloneUtils.cloneBeans(this.relations));
        bean.setUnableRelations(BeanCloneUtils.cloneBeans(this.unableRelations));
        return bean;
    }
}

/*
 * Holds one path as a list of SimplifiedPathRelationBean steps, each carrying its own
 * table-and-field nodes; SimplifiedPathForAnalysisBean gathers several such paths. Equality,
 * hashing and cloning all work on the single pathRelations list, so two paths compare equal only
 * when their relation lists compare equal.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 只包含表和字段的路径
 */
public class SimplifiedPathBean implements Bean {
    private List<SimplifiedPathRelationBean> pathRelations;

    public SimplifiedPathBean() {
    }

    /**
     * The list reference is stored as given, not copied, so later changes the caller makes to that
     * list show up in this bean.
     */
    public SimplifiedPathBean(List<SimplifiedPathRelationBean> pathRelations) {
        this.pathRelations = pathRelations;
    }

    public List<SimplifiedPathRelationBean> getPathRelations() {
        return pathRelations;
    }

    public void setPathRelations(List<SimplifiedPathRelationBean> pathRelations) {
        this.pathRelations = pathRelations;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument fails the instanceof test, so equals(null) returns false without
        // touching pathRelations.
        return obj instanceof SimplifiedPathBean
                && AssistUtils.equals(pathRelations, ((SimplifiedPathBean) obj).pathRelations);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(pathRelations);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SimplifiedPathBean clone() {
        // The copy gets its list from BeanCloneUtils.cloneBeans rather than being handed the same
        // list reference.
        SimplifiedPathBean result = new SimplifiedPathBean();
        result.setPathRelations(BeanCloneUtils.cloneBeans(pathRelations));
        return result;
    }

}

/*
 * Names one field in a relation configuration request, and RelationConfigKeyRequestBean holds a
 * list of these. The name is the only state, so equals and hashCode use just the name, and clone
 * only copies that immutable String.
 */
package com.solberix.burger.api.request.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RelationConfigFieldRequestBean implements Bean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RelationConfigFieldRequestBean
                && AssistUtils.equals(this.name, ((RelationConfigFieldRequestBean) obj).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.name);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public RelationConfigFieldRequestBean clone() {
        RelationConfigFieldRequestBean cloneBean = new RelationConfigFieldRequestBean();
        cloneBean.setName(this.name);
        return cloneBean;
    }
}

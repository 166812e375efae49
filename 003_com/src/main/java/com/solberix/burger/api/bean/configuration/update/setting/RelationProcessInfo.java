/*
 * Holds two counters, alreadyRelation and allRelation, as a copyable value bean; both are plain
 * ints that start at zero and can be set to any value, since nothing here checks one against the
 * other.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RelationProcessInfo implements Bean {
    private int alreadyRelation;
    private int allRelation;

    public int getAlreadyRelation() {
        return alreadyRelation;
    }

    public void setAlreadyRelation(int alreadyRelation) {
        this.alreadyRelation = alreadyRelation;
    }

    public int getAllRelation() {
        return allRelation;
    }

    public void setAllRelation(int allRelation) {
        this.allRelation = allRelation;
    }

    /**
     * Copies both ints by value, so later changes to either bean do not reach the other.
     */
    @Override
    public RelationProcessInfo clone() {
        RelationProcessInfo bean = new RelationProcessInfo();
        bean.setAllRelation(allRelation);
        bean.setAlreadyRelation(alreadyRelation);
        return bean;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RelationProcessInfo
                && AssistUtils.equals(alreadyRelation, ((RelationProcessInfo) o).alreadyRelation)
                && AssistUtils.equals(allRelation, ((RelationProcessInfo) o).allRelation);
    }

    /**
     * Built from the same two counters as equals, so beans with equal counts hash alike.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(alreadyRelation, allRelation);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }


}

/*
 * Holds several alternative relation paths as a list of lists of SimpleRelationPathBean, together
 * with an ordered string-to-string map named tablePositionMap. A static factory sets both fields,
 * and equality, hashing and cloning cover both.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class SimpleMultiPathBean implements Bean {
    /**
     * Unlike RelationViewBean's collections, these fields have no initializer and stay null until
     * create or a setter assigns them.
     */
    private List<List<SimpleRelationPathBean>> relations;
    private LinkedHashMap<String, String> tablePositionMap;

    /**
     * Stores the given list and map as they are, so later changes the caller makes to either are
     * visible through this bean.
     */
    public static SimpleMultiPathBean create(List<List<SimpleRelationPathBean>> relations, LinkedHashMap<String, String> tablePositionMap) {
        SimpleMultiPathBean simpleMultiPathBean = new SimpleMultiPathBean();
        simpleMultiPathBean.setTablePositionMap(tablePositionMap);
        simpleMultiPathBean.setRelations(relations);
        return simpleMultiPathBean;
    }

    public List<List<SimpleRelationPathBean>> getRelations() {
        return relations;
    }

    public void setRelations(List<List<SimpleRelationPathBean>> relations) {
        this.relations = relations;
    }

    public LinkedHashMap<String, String> getTablePositionMap() {
        return tablePositionMap;
    }

    public void setTablePositionMap(LinkedHashMap<String, String> tablePositionMap) {
        this.tablePositionMap = tablePositionMap;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleMultiPathBean && AssistUtils.equals(this.relations, ((SimpleMultiPathBean) o).relations) &&
                AssistUtils.equals(this.tablePositionMap, ((SimpleMultiPathBean) o).tablePositionMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.relations, this.tablePositionMap);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The nested relations list goes through BeanCloneUtils.cloneBeansListList, while the string
     * map goes through BeanCloneUtils.clone.
     */
    @Override
    public SimpleMultiPathBean clone() {
        SimpleMultiPathBean simpleMultiPathBean = new SimpleMultiPathBean();
        simpleMultiPathBean.setRelations(BeanCloneUtils.cloneBeansListList(this.relations));
        simpleMultiPathBean.setTablePositionMap(BeanCloneUtils.clone(this.tablePositionMap));
        return simpleMultiPathBean;
    }
}

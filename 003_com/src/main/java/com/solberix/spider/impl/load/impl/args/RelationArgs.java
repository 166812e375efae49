/*
 * Carries the inputs of a relation load: the join entity, a string-to-string map called dummyMap,
 * and two sets of table names. RelationStrategy derives its extension names from the join entity's
 * root table, so that entity and its root must both be set.
 */
package com.solberix.spider.impl.load.impl.args;

import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.spider.impl.load.TableLoadArgs;

import java.util.Map;
import java.util.Set;

public class RelationArgs implements TableLoadArgs {
    private JoinEntity joinEntity;
    private Map<String, String> dummyMap;
    /**
     * The map and sets are stored by reference, not copied, so later changes made by the caller
     * show through the getters.
     */
    private Set<String> modifyTables;
    private Set<String> modifyIfDummyTables;

    public RelationArgs(JoinEntity joinEntity, Map<String, String> dummyMap, Set<String> modifyTables, Set<String> modifyIfDummyTables) {
        this.joinEntity = joinEntity;
        this.dummyMap = dummyMap;
        this.modifyTables = modifyTables;
        this.modifyIfDummyTables = modifyIfDummyTables;
    }

    public JoinEntity getJoinEntity() {
        return joinEntity;
    }

    public void setJoinEntity(JoinEntity joinEntity) {
        this.joinEntity = joinEntity;
    }

    public Map<String, String> getDummyMap() {
        return dummyMap;
    }

    public void setDummyMap(Map<String, String> dummyMap) {
        this.dummyMap = dummyMap;
    }

    public Set<String> getModifyTables() {
        return modifyTables;
    }

    public void setModifyTables(Set<String> modifyTables) {
        this.modifyTables = modifyTables;
    }

    public Set<String> getModifyIfDummyTables() {
        return modifyIfDummyTables;
    }

    public void setModifyIfDummyTables(Set<String> modifyIfDummyTables) {
        this.modifyIfDummyTables = modifyIfDummyTables;
    }
}

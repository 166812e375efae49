/*
 * Carries a map from a work id to a set of ids; DependencyRelationshipBuilder fills it with each
 * work's dependent task ids.
 */
package com.fr.dp.consanguinity.domain.entities;

import java.util.Map;
import java.util.Set;

public class DataDevRelationshipBean {

    private Map<String, Set<String>> taskRelationship;

    public DataDevRelationshipBean(Map<String, Set<String>> taskRelationship) {
        this.taskRelationship = taskRelationship;
    }

    public Map<String, Set<String>> getTaskRelationship() {
        return taskRelationship;
    }

    public void setTaskRelationship(Map<String, Set<String>> taskRelationship) {
        this.taskRelationship = taskRelationship;
    }
}

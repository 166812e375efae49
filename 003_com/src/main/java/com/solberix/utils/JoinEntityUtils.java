/*
 * Picks the relations of a join entity whose primary side's entity has the same alias as the start
 * entity, comparing aliases with equals and keeping their original order.
 */
package com.solberix.utils;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.base.relation.JoinEntityRelation;

import java.util.List;
import java.util.stream.Collectors;

public class JoinEntityUtils {
    public static List<JoinEntityRelation> findRelations(JoinEntity joinEntity, Entity startEntity) {
        return joinEntity.getRelations().stream()
                .filter(relation -> relation.getPrimaryRelationModel().getEntity().getAlias().equals(startEntity.getAlias())).collect(Collectors.toList());
    }
}

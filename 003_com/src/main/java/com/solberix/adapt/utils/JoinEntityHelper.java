/*
 * Derives a name for a join from a string built out of its entity types, table names and
 * relations. The string is hashed, and the name is "R_" followed by the MD5_16 digest.
 */
package com.solberix.adapt.utils;

import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.utils.SecurityUtils;

public class JoinEntityHelper {

    /**
     * Appends, in order, the join type, the root entity, each joined entity, and then for each
     * relation its join type, key fields and both sides' tables. The order of entities, relations
     * and fields all changes the string, so the same join listed in another order gets a different
     * name. Fields contribute through their toString.
     */
    public static String parseJoinName(JoinEntity joinEntity) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(joinEntity.getEntityType().toString());
        stringBuilder.append(joinEntity.getRootEntity().getEntityType().toString());
        stringBuilder.append(joinEntity.getRootEntity().getTableName());
        joinEntity.getEntities().forEach(
                entity -> {
                    stringBuilder.append(entity.getTableName());
                    stringBuilder.append(entity.getEntityType().toString());
                }
        );
        joinEntity.getRelations().forEach(
                (joinEntityRelation -> {
                    stringBuilder.append(joinEntityRelation.getJoinType().toString());
                    joinEntityRelation.getPrimaryRelationModel().getFields().forEach(field -> stringBuilder.append(field.toString()));
                    stringBuilder.append(joinEntityRelation.getPrimaryRelationModel().getEntity().getTableName());
                    stringBuilder.append(joinEntityRelation.getPrimaryRelationModel().getEntity().getEntityType().toString());
                    joinEntityRelation.getAttachedRelationModel().getFields().forEach(field -> stringBuilder.append(field.toString()));
                    stringBuilder.append(joinEntityRelation.getAttachedRelationModel().getEntity().getTableName());
                    stringBuilder.append(joinEntityRelation.getAttachedRelationModel().getEntity().getEntityType().toString());
                })
        );
        return "R_" + SecurityUtils.MD5_16(stringBuilder.toString());

    }
}

/*
 * Builds spider join trees from two kinds of query entity. A join entity, or a multi-table entity,
 * is folded left to right into nested DirectDSJoinEntity objects, each step pairing the tree built
 * so far with one more entity through a KeyJoinInfo. That KeyJoinInfo holds a join type string and
 * the left and right key field names. Entities that are not spider entities, and inputs that yield
 * no join, are rejected with IllegalArgumentException.
 */
package com.solberix.spider.compute.join.hashed;

import com.solberix.api.criterion.entity.Combination;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.JoinEntity;
import com.solberix.api.criterion.entity.MultipleEntity;
import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.relation.JoinEntityRelation;
import com.solberix.base.tuple.Pair;
import com.solberix.spider.direct.struct.DSEntity;
import com.solberix.spider.direct.struct.DSJoinEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Turns join entities of a query into spider joins (left-deep trees of two-entity joins) that can
 * be read from the relation cache.
 */
public enum JoinEntityManager {
    INSTANCE;

    /**
     * The root is the left-most entity; each relation joins its attached entity to the joins built
     * so far, in relation order.
     */
    public DSJoinEntity transformDirectJoinEntity(JoinEntity joinEntity) {
        // With a root A and relations to B and C, the loop builds (A join B), then ((A join B)
        // join C).
        DSEntity current = toDSEntity(joinEntity.getRootEntity());
        for (JoinEntityRelation relation : joinEntity.getRelations()) {
            DSEntity attached = toDSEntity(relation.getAttachedRelationModel().getEntity());
            // The join type enters as its string form; the key names keep the field order of each
            // relation model.
            KeyJoinInfo joinInfo = new KeyJoinInfo(String.valueOf(relation.getJoinType()),
                    names(relation.getPrimaryRelationModel().getFields()),
                    names(relation.getAttachedRelationModel().getFields()));
            current = new DirectDSJoinEntity(current, attached, joinInfo);
        }
        // Reached when there are no relations: a root that is already a spider join is returned as
        // is, any other root is rejected.
        if (!(current instanceof DSJoinEntity)) {
            throw new IllegalArgumentException("join entity has no relation: " + joinEntity.getAlias());
        }
        return (DSJoinEntity) current;
    }

    /**
     * Tables are joined left to right; the i-th combination (or, lacking it, the i-th join-on
     * condition) gives the keys joining table i + 1.
     */
    public DSJoinEntity transformMultipleEntity(MultipleEntity multipleEntity) {
        List<Table> tables = multipleEntity.getTables();
        if (tables.size() < 2) {
            // One table passes only when it is already a spider join; zero tables, or one plain
            // table, throw.
            if (tables.size() == 1 && tables.get(0) instanceof DSJoinEntity) {
                return (DSJoinEntity) tables.get(0);
            }
            throw new IllegalArgumentException("multiple entity needs at least two tables");
        }
        List<Combination> combinations = multipleEntity.getCombinations();
        // Tables are cast directly, so a table that is not a spider entity fails here or in the
        // loop with ClassCastException.
        DSEntity current = (DSEntity) tables.get(0);
        for (int i = 1; i < tables.size(); i++) {
            KeyJoinInfo joinInfo;
            // The size check means combination i - 1 exists; with three tables and one
            // combination, table 1 uses combination 0 and table 2 falls back to join-on condition
            // 1.
            if (combinations != null && combinations.size() >= i) {
                Combination combination = combinations.get(i - 1);
                joinInfo = new KeyJoinInfo(String.valueOf(combination.getCombineType()),
                        names(combination.getLeftTableFields()), names(combination.getRightTableFields()));
            } else {
                // The fallback indexes the join-on conditions by the same position, so a matching
                // condition must exist there.
                List<Pair<String, String>> keys = multipleEntity.getJoinOnConditions().get(i - 1).accept(new JoinOnFieldVisitor());
                List<String> left = new ArrayList<>();
                List<String> right = new ArrayList<>();
                for (Pair<String, String> key : keys) {
                    left.add(key.getFirst());
                    right.add(key.getSecond());
                }
                // Keys from join-on conditions always make an INNER join, whatever the condition
                // was.
                joinInfo = new KeyJoinInfo("INNER", left, right);
            }
            current = new DirectDSJoinEntity(current, (DSEntity) tables.get(i), joinInfo);
        }
        return (DSJoinEntity) current;
    }

    private static DSEntity toDSEntity(Entity entity) {
        if (entity instanceof DSEntity) {
            return (DSEntity) entity;
        }
        throw new IllegalArgumentException("not a spider entity: " + entity.getAlias());
    }

    private static List<String> names(List<Field> fields) {
        // Order and duplicates are kept, so left and right key lists stay paired by position.
        return fields.stream().map(Field::getName).collect(Collectors.toList());
    }
}

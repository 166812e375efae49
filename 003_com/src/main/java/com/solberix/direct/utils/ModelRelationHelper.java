/*
 * Builds an adjacency map of entities from model relations and answers whether a path between two
 * entities passes through any to-many link. Each relation is stored twice: from the primary side
 * with its own type and from the attached side with the reversed type, so a path can be walked in
 * either direction. isToMulti finds a path by depth-first search and checks the relation type of
 * each step.
 */
package com.solberix.direct.utils;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.entity.helper.TableKeyHelper;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.impl.criterion.entity.model.ModelRelationType;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class ModelRelationHelper {

    private final List<ModelRelation> relations;
    /**
     * Entity to its neighbours, each paired with the relation type as seen from that entity; built
     * once in the constructor and only read afterwards.
     */
    private Map<Entity, List<Pair<Entity, ModelRelationType>>> relationMap;

    public ModelRelationHelper(List<ModelRelation> relations) {
        this.relations = relations;
        this.init();
    }

    private void init() {
        initRelationMap();
    }

    private void initRelationMap() {
        Map<Entity, List<Pair<Entity, ModelRelationType>>> relationMap = new HashMap<>();
        for (ModelRelation relation : relations) {
            Entity primary = relation.getPrimaryRelationModel().getEntity();
            Entity attach = relation.getAttachedRelationModel().getEntity();
            // A relation primary A, attached B, NUMBER_TO_ONE stores A -> (B, NUMBER_TO_ONE) and B
            // -> (A, ONE_TO_NUMBER).
            relationMap.computeIfAbsent(primary, k -> new ArrayList<>()).add(new Pair<>(attach, relation.getRelationType()));
            relationMap.computeIfAbsent(attach, k -> new ArrayList<>()).add(new Pair<>(primary, reverse(relation.getRelationType())));
        }
        this.relationMap = relationMap;
    }

    /**
     * True if any step on the found path is ONE_TO_NUMBER or NUMBER_TO_NUMBER; the path is the
     * first one the depth-first search reaches, which need not be the shortest.
     */
    public boolean isToMulti(final Entity from, final Entity to) {
        return getRelationPath(from, to).stream().map(Pair::getSecond).anyMatch(this::isToMulti);
    }

    private List<Pair<Entity, ModelRelationType>> getRelationPath(final Entity from, final Entity to) {
        // Throws RuntimeException when no path connects the two entities.
        return getRelationPath(new HashSet<>(), from, to).orElseThrow(RuntimeException::new);
    }

    private Optional<List<Pair<Entity, ModelRelationType>>> getRelationPath(final Set<Entity> passSet, final Entity from, final Entity to) {
        // The start entity must appear in at least one relation; this also holds for every entity
        // reached during recursion, since each neighbour is itself a map key.
        if (!relationMap.containsKey(from)) {
            throw new UnsupportedOperationException();
        }
        List<Pair<Entity, ModelRelationType>> list = relationMap.get(from);
        // Targets are matched by TableKeyHelper key, and a direct neighbour wins before any deeper
        // search.
        Optional<Pair<Entity, ModelRelationType>> directRelation = list.stream().filter(p -> equals(p.getFirst(), to)).findFirst();
        if (directRelation.isPresent()) {
            return Optional.of(Collections.singletonList(directRelation.get()));
        }
        // passSet holds the entities on the current path to stop cycles; removing the entity on
        // backtrack lets another branch pass through it again.
        passSet.add(from);
        for (Pair<Entity, ModelRelationType> pair : list) {
            if (passSet.contains(pair.getFirst())) {
                continue;
            }
            Optional<List<Pair<Entity, ModelRelationType>>> path = getRelationPath(passSet, pair.getFirst(), to);
            if (path.isPresent()) {
                // Prepends the step just taken to the rest of the path found below it.
                return Optional.of(CollectionUtils.merge(Collections.singletonList(pair), path.get()));
            }
        }
        passSet.remove(from);
        return Optional.empty();
    }

    private boolean equals(Entity entity1, Entity entity2) {
        return CompareUtils.isEqual(TableKeyHelper.key(entity1), TableKeyHelper.key(entity2));
    }

    private boolean isToMulti(ModelRelationType relationType) {
        switch (relationType) {
            case NUMBER_TO_NUMBER:
            case ONE_TO_NUMBER:
                return true;
            default:
                return false;
        }
    }

    /**
     * ONE_TO_ONE and NUMBER_TO_NUMBER read the same from both ends, the two one-to-many directions
     * swap, and any other type throws.
     */
    private static ModelRelationType reverse(ModelRelationType relationType) {
        switch (relationType) {
            case ONE_TO_ONE:
            case NUMBER_TO_NUMBER:
                return relationType;
            case NUMBER_TO_ONE:
                return ModelRelationType.ONE_TO_NUMBER;
            case ONE_TO_NUMBER:
                return ModelRelationType.NUMBER_TO_ONE;
            default:
                throw new UnsupportedOperationException();
        }
    }
}

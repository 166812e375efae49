/*
 * Prepares a model query in which every criteria condition stays a model condition. Filter groups
 * whose entities are all primary are pulled out as plain conditions. When several entities are
 * shown, they are left-joined into one entity. The join order comes from sortRelations, which
 * turns the show relations into a tree rooted at the one entity never on a to-one side and lists
 * the relations breadth first.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.stream.Collectors;

public class BasicDetailModelHandler extends BasicModelHandler {

    public BasicDetailModelHandler(BaseCriteria baseCriteria) {
        super(baseCriteria);
    }

    @Override
    protected void init() {
        super.init();
        // Every condition of the criteria is kept as a model condition, and none is moved to the
        // outer list.
        this.modelConditions = CollectionUtils.ensureNotNull(baseCriteria.getConditions());
        this.outerConditions = new ArrayList<>();

    }

    @Override
    protected Pair<List<Condition>, Map<ModelFilterModel, List<Condition>>> extractPrimaryConditions(Map<ModelFilterModel, List<Condition>> modelFilterModelListMap) {
        // The map is copied so that removals below leave the caller's map intact, and the key set
        // is copied again so it can be iterated while entries are removed.
        modelFilterModelListMap = new HashMap<>(modelFilterModelListMap);
        List<Condition> conditions = new ArrayList<>();

        for (ModelFilterModel modelFilterModel : new ArrayList<>(modelFilterModelListMap.keySet())) {
            // allMatch is true for an empty entity list, so a filter model with no entities also
            // counts as primary.
            if (modelFilterModel.getEntities().stream().allMatch(this::isPrimaryEntity)) {
                List<Condition> cs = modelFilterModelListMap.remove(modelFilterModel);
                conditions.addAll(cs);
            }
        }
        // The first element holds the conditions of the fully primary groups and the second holds
        // the remaining groups.
        return new Pair<>(conditions, modelFilterModelListMap);
    }

    @Override
    protected void buildNoPrimaryCriteria() {
        // A single shown entity needs no join. Otherwise the show relations, sorted root first,
        // are combined with left joins under a name built from the handled entity's alias.
        joinEntity = showEntities.size() == 1
                ? showEntities.get(0)
                : buildJoinEntity("Basic_Model_Show_JO_" + entity.getAlias(), sortRelations(showModelRelations), CombineType.LEFT_JOIN);
        // Entities missing from entityTransformMap map to themselves.
        outerFieldUpdater = getOuterFieldUpdater(entity, joinEntity, e -> entityTransformMap.getOrDefault(e, e));

    }

    private List<ModelRelation> sortRelations(List<ModelRelation> relationList) {
        // Each relation that is not to-one is reversed, so the primary model is read as the many
        // side and the attached model as the one side.
        relationList = relationList.stream().map(r -> {
            if (ModelHandleUtils.isToOne(r.getRelationType())) {
                return r;
            } else {
                return ModelHandleUtils.reverseRelation(r);
            }
        }).collect(Collectors.toList());
        Map<Entity, List<Pair<Entity, ModelRelation>>> nTo1Map = new HashMap<>();
        Set<Entity> allEntities = new HashSet<>();
        Set<Entity> oneEntities = new HashSet<>();
        for (ModelRelation relation : relationList) {
            Entity entityN = relation.getPrimaryRelationModel().getEntity();
            Entity entity1 = relation.getAttachedRelationModel().getEntity();
            allEntities.add(entity1);
            allEntities.add(entityN);
            oneEntities.add(entity1);
            nTo1Map.computeIfAbsent(entityN, k -> new ArrayList<>()).add(new Pair<>(entity1, relation));
        }
        // 只作为多端出现的实体即为根实体，必须唯一
        List<Entity> list = allEntities.stream().filter(e -> !oneEntities.contains(e)).collect(Collectors.toList());
        // The root must be unique, so an empty relation list, two separate roots, or a cycle that
        // puts every entity on some one side all throw. Example: A→B, A→C, B→D gives one-side
        // entities B, C and D, and root A.
        if (list.size() != 1) {
            throw new UnsupportedOperationException();
        }
        // Breadth-first walk from the root. Continuing the example, it emits A→B, A→C, then B→D,
        // so each relation's many side is already joined before that relation.
        Queue<Entity> queue = new LinkedList<>();
        queue.add(list.get(0));
        Set<Entity> addEntities = new HashSet<>();
        addEntities.add(list.get(0));
        List<ModelRelation> relations = new ArrayList<>();
        while (queue.size() != 0) {
            // ensureNotNull covers entities that have no to-one relation, for which the HashMap
            // lookup returns null.
            for (Pair<Entity, ModelRelation> pair : CollectionUtils.ensureNotNull(nTo1Map.get(queue.poll()))) {
                // A relation reaching an entity already joined is skipped, so each entity is
                // joined once; relations not reachable from the root are left out.
                if (addEntities.contains(pair.getFirst())) {
                    continue;
                }
                addEntities.add(pair.getFirst());
                relations.add(pair.getSecond());
                queue.add(pair.getFirst());
            }
        }
        return relations;
    }

}

/*
 * Assembles a JoinEntity from entities found by alias, a chosen root, and join relations between
 * named fields. Relations are recorded in call order. build then reorders them level by level from
 * the root: relations leaving the root come first, then those leaving the entities they reach. The
 * result is passed to DefaultJoinEntity under the name JO. setRoot and addRelation resolve aliases
 * against the entities present when called, so add entities first.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.constants.JoinType;
import com.solberix.api.criterion.field.Field;
import com.solberix.base.relation.JoinEntityRelation;
import com.solberix.base.relation.JoinEntityRelationImpl;
import com.solberix.exception.CriteriaException;
import com.solberix.impl.criterion.entity.DefaultJoinEntity;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleJoinEntityBuilder {
    private List<Entity> entities;
    private List<JoinEntityRelation> entityRelations = new ArrayList<JoinEntityRelation>();
    private Entity root;

    /**
     * Keeps the caller's list, and addEntity writes into it, so it must be modifiable.
     */
    public SimpleJoinEntityBuilder(List<Entity> entities) {
        this.entities = entities;
    }

    public SimpleJoinEntityBuilder addEntity(Entity entity) {
        entities.add(entity);
        return this;
    }

    /**
     * root stays null when no entity has that alias.
     */
    public SimpleJoinEntityBuilder setRoot(String entityName) {
        root = getEntity(entityName);
        return this;
    }

    private boolean checkFieldExist(Entity entity, String fieldName) {
        return entity.getFields().stream().anyMatch(field -> CompareUtils.isEqual(field.getName(), fieldName));

    }

    public SimpleJoinEntityBuilder addRelation(String lEntityName, List<String> lFieldNames, String rEntityName, List<String> rFieldNames, JoinType type) {
        Entity lEntity = getEntity(lEntityName);
        Entity rEntity = getEntity(rEntityName);
        // Both aliases must resolve, or a CriteriaException is thrown before anything is recorded.
        if (lEntity == null || rEntity == null) {
            throw new CriteriaException("entity:" + lEntityName + " or " + rEntityName + " are not found!");
        }
        List<Field> lFields = new ArrayList<Field>();
        // Names not found on the entity are skipped without error.
        for (String fieldName : lFieldNames) {
            if (checkFieldExist(lEntity, fieldName)) {
                lFields.add(lEntity.getField(fieldName));
            }

        }
        List<Field> rFields = new ArrayList<Field>();
        for (String fieldName : rFieldNames) {
            if (checkFieldExist(rEntity, fieldName)) {
                rFields.add(rEntity.getField(fieldName));
            }
        }
        entityRelations.add(new JoinEntityRelationImpl(lFields, lEntity, rFields, rEntity, type));
        return this;
    }

    public JoinEntity build() {
        List<JoinEntityRelation> sortedJoinRelations = sortJoinRelations();

        return new DefaultJoinEntity("JO", sortedJoinRelations, entities, root);
    }

    /**
     * 给关联表排序，关联表的加载过程从主表开始，沿着有向关联网络加载。
     * <p>
     * start:选择一个主表
     * traverse:遍历主表子节点表，将主表指向其的关联关系放入排序后的关联关系，并将此子节点表加入未处理节点
     * continue:对每个未处理节点做和主表一样的处理
     * end:所有的关联关系被放入排序后的关联关系，如果输入是一个连通的有向图且没有环
     */
    private List<JoinEntityRelation> sortJoinRelations() {
        // Relations whose primary entity cannot be reached from the root are left out. Example:
        // relations B→C, A→B and A→D with root A give A→B, A→D, B→C.
        List<JoinEntityRelation> result = new ArrayList<JoinEntityRelation>();

        List<Entity> targetEntries = new ArrayList<Entity>();
        List<Entity> searchedEntries = new ArrayList<Entity>();
        targetEntries.add(root);
        findRelationByEntry(targetEntries, result, searchedEntries);
        return result;
    }

    private void findRelationByEntry(List<Entity> targetEntries,
                                     List<JoinEntityRelation> result, List<Entity> searchedEntries) {
        List<Entity> nextEntries = new ArrayList<Entity>();
        for (Entity entity : targetEntries) {
            // A skipped entity has already been expanded. With a cycle A→B, B→A, the second visit
            // to A stops here, which ends the recursion.
            if (searchedEntries.contains(entity)) {
                continue;
            }
            for (JoinEntityRelation entryRelation : entityRelations) {
                if (entryRelation.getPrimaryRelationModel().getEntity().equals(entity)) {
                    result.add(entryRelation);
                    nextEntries.add(entryRelation.getAttachedRelationModel().getEntity());
                    // Marking happens only on a match, so entities with no outgoing relation are
                    // never marked; they add nothing either way.
                    searchedEntries.add(entity);
                }
            }
        }
        if (nextEntries.size() > 0) {
            findRelationByEntry(nextEntries, result, searchedEntries);
        }
    }

    private Entity getEntity(String tableId) {
        for (Entity entity : entities) {
            // Aliases must match exactly; the first entity with a given alias wins.
            if (entity.getAlias().equals(tableId)) {
                return entity;
            }
        }
        return null;
    }
}

/*
 * Groups a set of entities, the relations among them and an optional relation to a primary model
 * into one filter unit. The constructor derives each entity's alias key through
 * ModelHandleUtils.getEntityAlias. That alias set alone decides subset checks, equality and
 * hashing. So two instances with the same aliases are equal even when their relations differ.
 */
package com.solberix.direct.impl.procedure.model;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.impl.criterion.entity.model.ModelRelation;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class ModelFilterModel {
    private final Set<Entity> entities;
    private final List<ModelRelation> innerRelations;
    private final ModelRelation relationToPrimaryModel;
    /**
     * Computed once in the constructor, so it reflects the entity set as it was at construction.
     */
    private final Set<String> entityAliasSet;

    /**
     * Single-entity unit with an empty relation list and no primary relation, so
     * isOuterFilterModel returns false.
     */
    public ModelFilterModel(Entity entity) {
        this(CollectionUtils.set(entity), new ArrayList<>(), null);
    }

    public ModelFilterModel(Set<Entity> entities, List<ModelRelation> innerRelations, ModelRelation relationToPrimaryModel) {
        this.entities = entities;
        this.innerRelations = innerRelations;
        this.relationToPrimaryModel = relationToPrimaryModel;
        this.entityAliasSet = entities.stream().map(ModelHandleUtils::getEntityAlias).collect(Collectors.toSet());
    }


    public boolean isOuterFilterModel() {
        return relationToPrimaryModel != null;
    }

    public Set<Entity> getEntities() {
        return entities;
    }

    public List<ModelRelation> getInnerRelations() {
        return innerRelations;
    }

    public ModelRelation getRelationToPrimaryModel() {
        return relationToPrimaryModel;
    }

    /**
     * Compares alias keys, not Entity objects; an empty argument yields true.
     */
    public boolean isSubCollection(Collection<Entity> set) {
        return entityAliasSet.containsAll(set.stream().map(ModelHandleUtils::getEntityAlias).collect(Collectors.toSet()));
    }

    public boolean isEquals(Collection<Entity> set){
        return entityAliasSet.equals(set.stream().map(ModelHandleUtils::getEntityAlias).collect(Collectors.toSet()));
    }

    /**
     * Relations are deliberately left out, matching hashCode, which also hashes only the alias
     * set.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ModelFilterModel && AssistUtils.equals(this.entityAliasSet, ((ModelFilterModel) o).entityAliasSet);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.entityAliasSet});
    }
}

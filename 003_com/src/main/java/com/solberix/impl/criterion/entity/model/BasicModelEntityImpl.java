/*
 * Implements the basic model on top of AbstractModelEntity, which merges field names from the
 * entity list passed to super. The primary entity, attached entities and relations are kept beside
 * that merged view, and all take part in equality and hashing.
 */
package com.solberix.impl.criterion.entity.model;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.driver.DriverType;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class BasicModelEntityImpl extends AbstractModelEntity implements BasicModelEntity {

    private static final long serialVersionUID = 8277526753122931338L;
    private final Entity primaryEntity;
    private final List<Entity> attachEntities;
    private final List<ModelRelation> relations;

    public BasicModelEntityImpl(String alias, Entity primaryEntity, List<Entity> attachEntities, List<ModelRelation> relations) {
        // The primary entity comes first in the merged list, so its fields keep their own names
        // and clashing attached fields get the numeric suffixes.
        super(alias, CollectionUtils.merge(CollectionUtils.list(primaryEntity), attachEntities));
        this.primaryEntity = primaryEntity;
        this.attachEntities = CollectionUtils.copy(attachEntities);
        this.relations = CollectionUtils.copy(relations);
    }

    public BasicModelEntityImpl(String alias, List<Entity> attachEntities, List<ModelRelation> relations) {
        // Without a primary entity, only the attached entities feed the field merge, and
        // getPrimaryEntity then returns null.
        super(alias, CollectionUtils.copy(attachEntities));
        this.primaryEntity = null;
        this.attachEntities = CollectionUtils.copy(attachEntities);
        this.relations = CollectionUtils.copy(relations);
    }

    @Override
    public Entity getPrimaryEntity() {
        return primaryEntity;
    }

    @Override
    public List<Entity> getAttachEntities() {
        return CollectionUtils.copy(attachEntities);
    }

    @Override
    public List<ModelRelation> getRelations() {
        return CollectionUtils.copy(relations);
    }

    @Override
    public DriverType getEntityType() {
        // Every instance reports the basicModel driver type, whichever constructor built it.
        return BasicModelEntity.DRIVER_TYPE;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof check runs first, so the casts below cannot fail; super.equals then
        // covers alias, entities, fields and indexes.
        return o instanceof BasicModelEntityImpl &&
                super.equals(o) &&
                AssistUtils.equals(primaryEntity, ((BasicModelEntityImpl) o).primaryEntity) &&
                AssistUtils.equals(attachEntities, ((BasicModelEntityImpl) o).attachEntities) &&
                AssistUtils.equals(relations, ((BasicModelEntityImpl) o).relations);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                super.hashCode(),
                primaryEntity,
                attachEntities,
                relations
        );
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

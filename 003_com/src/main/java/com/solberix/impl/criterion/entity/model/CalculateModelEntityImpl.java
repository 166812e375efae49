/*
 * Implements the calculate model: the entity list goes straight to AbstractModelEntity for field
 * merging, in the given order, and only the relations are stored here.
 */
package com.solberix.impl.criterion.entity.model;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.driver.DriverType;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class CalculateModelEntityImpl extends AbstractModelEntity implements CalculateModelEntity {


    private static final long serialVersionUID = -6477942146068143228L;
    private final List<ModelRelation> relations;

    public CalculateModelEntityImpl(String alias, List<Entity> entities, List<ModelRelation> relations) {
        super(alias, entities);
        this.relations = CollectionUtils.copy(relations);
    }

    @Override
    public List<Entity> getEntities() {
        // Returns the same entity list the base class used for field merging, passed through
        // CollectionUtils.copy.
        return CollectionUtils.copy(entities);
    }

    @Override
    public List<ModelRelation> getRelations() {
        return CollectionUtils.copy(relations);
    }

    @Override
    public DriverType getEntityType() {
        return DRIVER_TYPE;
    }

    @Override
    public boolean equals(Object o) {
        // Relations are the only member added to the base comparison, since super.equals already
        // compares the entities.
        return o instanceof CalculateModelEntityImpl &&
                super.equals(o) &&
                AssistUtils.equals(relations, ((CalculateModelEntityImpl) o).relations);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                super.hashCode(),
                relations
        );
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

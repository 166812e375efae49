/*
 * Implements the cross model on AbstractModelEntity; the two constructors decide which entities
 * feed the field merge and in what order.
 */
package com.solberix.impl.criterion.entity.model;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.driver.DriverType;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class CrossModelEntityImpl extends AbstractModelEntity implements CrossModelEntity {

    private static final long serialVersionUID = 8471328136000023884L;

    private final Entity primaryModel;

    private final List<Entity> attachModels;

    public CrossModelEntityImpl(String alias, Entity primaryModel, List<Entity> attachModels) {
        // The primary model is merged first, so its field names stay unchanged and clashing names
        // from attached models get numeric suffixes.
        super(alias, CollectionUtils.merge(CollectionUtils.list(primaryModel), attachModels));
        this.primaryModel = primaryModel;
        this.attachModels = CollectionUtils.copy(attachModels);
    }

    public CrossModelEntityImpl(String alias, List<Entity> attachModels) {
        // With no primary model, the attached list goes to super as given, and getPrimaryModel
        // returns null, which the interface allows.
        super(alias, attachModels);
        this.primaryModel = null;
        this.attachModels = CollectionUtils.copy(attachModels);
    }

    @Override
    public Entity getPrimaryModel() {
        return primaryModel;
    }

    @Override
    public List<Entity> getAttachModels() {
        return CollectionUtils.copy(attachModels);
    }

    @Override
    public DriverType getEntityType() {
        return DRIVER_TYPE;
    }

    @Override
    public boolean equals(Object o) {
        // Adds primaryModel and attachModels to the base comparison of alias, entities, fields and
        // indexes.
        return o instanceof CrossModelEntityImpl &&
                super.equals(o) &&
                AssistUtils.equals(primaryModel, ((CrossModelEntityImpl) o).primaryModel) &&
                AssistUtils.equals(attachModels, ((CrossModelEntityImpl) o).attachModels);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(
                super.hashCode(),
                primaryModel,
                attachModels
        );
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

/*
 * Declares a model built from an optional primary entity, attached entities and the relations
 * between them, tagged with the basicModel driver type.
 */
package com.solberix.impl.criterion.entity.model;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.driver.DriverType;
import com.solberix.base.driver.DriverTypeFactory;

import java.util.List;

public interface BasicModelEntity extends ModelEntity {

    DriverType DRIVER_TYPE = DriverTypeFactory.create("basicModel");

    Entity getPrimaryEntity();

    List<Entity> getAttachEntities();

    List<ModelRelation> getRelations();
}

/*
 * Declares a model over a plain list of entities and their relations, tagged with the
 * calculateModel driver type.
 */
package com.solberix.impl.criterion.entity.model;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.driver.DriverType;
import com.solberix.base.driver.DriverTypeFactory;

import java.util.List;

public interface CalculateModelEntity extends ModelEntity {

    DriverType DRIVER_TYPE = DriverTypeFactory.create("calculateModel");

    List<Entity> getEntities();

    List<ModelRelation> getRelations();
}

/*
 * Declares a model that combines other entities, with an optional primary model and a list of
 * attached models, tagged with the crossModel driver type.
 */
package com.solberix.impl.criterion.entity.model;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.base.driver.DriverType;
import com.solberix.base.driver.DriverTypeFactory;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface CrossModelEntity extends ModelEntity {

    DriverType DRIVER_TYPE = DriverTypeFactory.create("crossModel");

    /**
     * 允许空
     */
    @Nullable
    Entity getPrimaryModel();

    List<Entity> getAttachModels();
}

package com.solberix.common.api.datasource.entity;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.common.api.bo.basic.BasicTableInfoBO;
import com.solberix.common.api.datasource.context.EntityCreateContext;

/**
 * Creates the engine entity that reads a table.
 */
public interface EntityCreator {

    /**
     * @param path the schema (or path) the table is read from
     */
    Entity createEntity(BasicTableInfoBO tableInfoBO, String path, EntityCreateContext context);

    /**
     * An entity reading only the first rows of the given entity.
     */
    Entity createLimitEntity(Entity entity, EntityCreateContext context);

    /**
     * An entity reading only the first rows of the table.
     */
    Entity createLimitEntity(BasicTableInfoBO tableInfoBO, String path, EntityCreateContext context);
}

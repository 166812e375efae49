/*
 * Entity built from several entities, their join relations and a root entity. It has a settable
 * load type and lookups from a field name to its source entity and source field name.
 */
package com.solberix.api.criterion.entity;

import com.solberix.base.driver.DriverType;
import com.solberix.base.driver.DriverTypeFactory;
import com.solberix.base.relation.JoinEntityRelation;

import java.util.List;

/**
 * 主要允许选中一张表的所有字段，并添加多个关联条件
 */
public interface JoinEntity extends Entity {

    DriverType DRIVER_TYPE = DriverTypeFactory.create("local");

    List<Entity> getEntities();

    int getLoadType();

    void setLoadType(int loadType);

    List<JoinEntityRelation> getRelations();

    Entity getRootEntity();

    Entity getOriginEntity(String fieldName);

    String getOriginFieldName(String fieldName);
}

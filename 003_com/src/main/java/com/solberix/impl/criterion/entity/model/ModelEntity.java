package com.solberix.impl.criterion.entity.model;

import com.solberix.api.criterion.entity.Entity;

import java.util.List;

/**
 * Entity made of several entities whose fields are exposed under unique names. The methods below
 * translate between those names and each entity's original names.
 */
public interface ModelEntity extends Entity {

    /**
     * 获取model中所有的table
     *
     * @return model中所有的Entity
     */
    List<Entity> getAllEntities();

    /**
     * 根据fieldName获取所属的Entity
     * <p>
     * 模型里面所有的fieldName都是唯一的
     *
     * @param fieldName 模型中任何的fieldName
     * @return 该字段所属的Entity
     */
    Entity getTableByFieldName(String fieldName);

    /**
     * 模型里面的所有fieldName都是唯一的，这里给出了唯一fieldName所对应的非唯一的fieldName
     *
     * @param fieldName 模型中的fieldName
     * @return 后台基础表的field原始名字
     */
    String getOriginFieldName(String fieldName);

    /**
     * 根据后台基础表field的原始名字和所属Entity获取模型中的fieldName
     *
     * @param originFieldName 后台基础表的field原始名字
     * @param entity          所属的Entity
     * @return 模型中的fieldName
     */
    String getOutputFieldName(String originFieldName, Entity entity);
}

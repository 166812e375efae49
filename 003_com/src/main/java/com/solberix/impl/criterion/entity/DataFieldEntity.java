/*
 * Entity interface whose data fields default to its full field list; implementers may override
 * getDataFields to return a different set.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.criterion.field.Field;

import java.util.List;

/**
 * 数据字段实体
 */
public interface DataFieldEntity extends Entity {

    /**
     * 数据字段实体在fields中的就是它的数据字段
     *
     * @return 数据字段
     */
    default List<Field> getDataFields() {
        return getFields();
    }
}

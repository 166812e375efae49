package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.Entity;

import java.util.List;

/**
 * The built-in naming strategies.
 */
public enum BasicFieldNameStrategy implements FieldNameStrategy {
    /**
     * Keeps a free name. A taken one is prefixed with the entity's table name ("orders.amount");
     * if that is taken too, a counter is appended ("orders.amount1", "orders.amount2", ...).
     */
    ADD_TABLE_NAME {
        @Override
        public String createName(List<String> existNames, Entity entity, String fieldName) {
            if (!existNames.contains(fieldName)) {
                return fieldName;
            }
            String prefixed = entity.getTableName() + "." + fieldName;
            String name = prefixed;
            for (int i = 1; existNames.contains(name); i++) {
                name = prefixed + i;
            }
            return name;
        }
    }
}

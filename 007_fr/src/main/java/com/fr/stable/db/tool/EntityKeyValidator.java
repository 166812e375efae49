/*
 * Validator that accepts a class only when it is non-null and carries the persistence Entity
 * annotation.
 */
package com.fr.stable.db.tool;

import com.fr.stable.Validator;
import com.fr.third.javax.persistence.Entity;

/**
 * Accepts only classes annotated as entities.
 */
public class EntityKeyValidator implements Validator<Class<?>> {

    @Override
    public boolean validate(Class<?> value) {
        return value != null && value.isAnnotationPresent(Entity.class);
    }
}

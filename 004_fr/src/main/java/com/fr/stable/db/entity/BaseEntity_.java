/*
 * Static JPA metamodel for BaseEntity, letting criteria queries refer to the id attribute through
 * a typed field; the persistence provider fills that field at startup.
 */
package com.fr.stable.db.entity;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel for BaseEntity.
 */
@StaticMetamodel(BaseEntity.class)
public abstract class BaseEntity_ {

    public static volatile SingularAttribute<BaseEntity, String> id;
}

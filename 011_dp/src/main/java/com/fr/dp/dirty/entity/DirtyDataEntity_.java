/*
 * Declares the static JPA metamodel for DirtyDataEntity, with one typed attribute per persisted
 * field, and inherits the base entity attributes from BaseEntity_. The persistence provider fills
 * these static fields, which type-safe criteria queries can then reference. Each attribute name
 * has to match its entity field name, and primitive fields such as code are declared with wrapper
 * types.
 */
package com.fr.dp.dirty.entity;

import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DirtyDataEntity.class)
public abstract class DirtyDataEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<DirtyDataEntity, Integer> code;
    public static volatile SingularAttribute<DirtyDataEntity, Long> offset;
    public static volatile SingularAttribute<DirtyDataEntity, DirtyDataErrorType> errorType;
    public static volatile SingularAttribute<DirtyDataEntity, String> extra;
    public static volatile SingularAttribute<DirtyDataEntity, String> errorMessage;
    public static volatile SingularAttribute<DirtyDataEntity, String> topic;
    public static volatile SingularAttribute<DirtyDataEntity, String> sourceTableId;
    public static volatile SingularAttribute<DirtyDataEntity, String> taskId;
    public static volatile SingularAttribute<DirtyDataEntity, Long> timestamp;
    public static volatile SingularAttribute<DirtyDataEntity, String> primaryKey;
    public static volatile SingularAttribute<DirtyDataEntity, String> errorParams;
}

/*
 * JPA static metamodel for PersistEntity. The persistence provider fills these static fields, so
 * criteria queries can name attributes with type checks rather than as strings. Each name must
 * match a field of PersistEntity, and inherited attributes come through BaseEntity_.
 */
package com.fr.dp.config.domain.entities;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PersistEntity.class)
public abstract class PersistEntity_ extends BaseEntity_ {
    /**
     * Declared as Long to match the entity's primitive long field.
     */
    public static volatile SingularAttribute<PersistEntity, Long> timeStamp;
    public static volatile SingularAttribute<PersistEntity, String> valuesIndex;
    public static volatile SingularAttribute<PersistEntity, String> kClass;
    public static volatile SingularAttribute<PersistEntity, Integer> isDeleted;
    public static volatile SingularAttribute<PersistEntity, String> namespace;
    public static volatile SingularAttribute<PersistEntity, Integer> valuesLength;
    public static volatile SingularAttribute<PersistEntity, String> id;
    public static volatile SingularAttribute<PersistEntity, Integer> segmentLength;
    public static volatile SingularAttribute<PersistEntity, Integer> isSegment;
    public static volatile SingularAttribute<PersistEntity, String> vClass;
    public static volatile SingularAttribute<PersistEntity, String> value;
    public static volatile SingularAttribute<PersistEntity, String> key;
}

/*
 * Static JPA metamodel for DataServiceTaskPersistEntity, with one SingularAttribute per persisted
 * field typed by entity and value type, for use in type-safe criteria queries. The JPA provider
 * fills these static fields when the persistence unit starts, so they are null before then.
 * volatile makes that assignment visible to other threads. Each attribute name must match a field
 * name in the entity, including taskType and isAuthActive.
 */
package com.fr.dp.service.work.domain.repository.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * Ties this metamodel to the entity class, and the provider uses that link to populate the
 * attributes below.
 */
@StaticMetamodel(DataServiceTaskPersistEntity.class)
public abstract class DataServiceTaskPersistEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, String> taskId;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, String> version;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, String> requestMethod;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, String> requestContentType;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, String> requestPath;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, String> description;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, String> creator;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, Long> timeout;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, Boolean> isOnline;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, String> taskDetail;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, String> taskType;
    public static volatile SingularAttribute<DataServiceTaskPersistEntity, Boolean> isAuthActive;
}

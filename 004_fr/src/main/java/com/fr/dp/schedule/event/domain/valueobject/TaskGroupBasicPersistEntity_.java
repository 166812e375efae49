/*
 * Static JPA metamodel for the basic task group entity. It gives criteria queries typed handles
 * for judgement, name and planId, all Strings, next to the attributes inherited from BaseEntity_.
 */
package com.fr.dp.schedule.event.domain.valueobject;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TaskGroupBasicPersistEntity.class)
public abstract class TaskGroupBasicPersistEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<TaskGroupBasicPersistEntity, String> judgement;
    public static volatile SingularAttribute<TaskGroupBasicPersistEntity, String> name;
    public static volatile SingularAttribute<TaskGroupBasicPersistEntity, String> planId;
}

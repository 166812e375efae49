/*
 * Static JPA metamodel for the task-to-group relation entity. Besides the attributes inherited
 * from BaseEntity_, groupId is the only attribute it declares.
 */
package com.fr.dp.schedule.event.domain.valueobject;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Task2GroupRelationPersistEntity.class)
public abstract class Task2GroupRelationPersistEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<Task2GroupRelationPersistEntity, String> groupId;
}

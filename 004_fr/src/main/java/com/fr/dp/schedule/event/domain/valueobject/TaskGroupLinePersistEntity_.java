/*
 * Static JPA metamodel for a line between task groups. Each line has a from end, a to end and the
 * plan id it belongs to, all held as Strings.
 */
package com.fr.dp.schedule.event.domain.valueobject;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(TaskGroupLinePersistEntity.class)
public abstract class TaskGroupLinePersistEntity_ extends BaseEntity_ {
    /**
     * The line's two endpoint ids are Strings with no link between them in the metamodel itself.
     */
    public static volatile SingularAttribute<TaskGroupLinePersistEntity, String> toId;
    public static volatile SingularAttribute<TaskGroupLinePersistEntity, String> planId;
    public static volatile SingularAttribute<TaskGroupLinePersistEntity, String> fromId;
}

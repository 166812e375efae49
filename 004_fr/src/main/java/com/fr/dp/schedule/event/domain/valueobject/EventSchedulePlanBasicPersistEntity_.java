/*
 * Static JPA metamodel for the event schedule plan's basic persisted entity. Criteria queries use
 * its typed attribute handles instead of string column names, and the persistence provider fills
 * these static fields at startup.
 */
package com.fr.dp.schedule.event.domain.valueobject;

import com.fr.dp.schedule.ScheduleStatus;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(EventSchedulePlanBasicPersistEntity.class)
public abstract class EventSchedulePlanBasicPersistEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<EventSchedulePlanBasicPersistEntity, Long> addTime;
    public static volatile SingularAttribute<EventSchedulePlanBasicPersistEntity, String> name;
    public static volatile SingularAttribute<EventSchedulePlanBasicPersistEntity, String> description;
    /**
     * Typed with ScheduleStatus, so predicates on status compare against ScheduleStatus values,
     * not strings.
     */
    public static volatile SingularAttribute<EventSchedulePlanBasicPersistEntity, ScheduleStatus> status;
}

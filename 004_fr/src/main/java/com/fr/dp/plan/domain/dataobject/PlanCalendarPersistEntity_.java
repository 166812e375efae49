/*
 * A static JPA metamodel for PlanCalendarPersistEntity. The persistence provider fills in each
 * attribute so criteria queries can refer to fields with type checking instead of strings.
 * Attribute names follow the Java fields, not the column constants.
 */
package com.fr.dp.plan.domain.dataobject;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PlanCalendarPersistEntity.class)
public abstract class PlanCalendarPersistEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<PlanCalendarPersistEntity, String> quartzCalendarName;
    public static volatile SingularAttribute<PlanCalendarPersistEntity, String> filename;
    public static volatile SingularAttribute<PlanCalendarPersistEntity, String> name;
    /**
     * The start and end attributes are typed Long, the boxed form of the primitive long fields.
     */
    public static volatile SingularAttribute<PlanCalendarPersistEntity, Long> start;
    public static volatile SingularAttribute<PlanCalendarPersistEntity, String> timezoneId;
    public static volatile SingularAttribute<PlanCalendarPersistEntity, Long> end;
    public static volatile SingularAttribute<PlanCalendarPersistEntity, String> dates;
}

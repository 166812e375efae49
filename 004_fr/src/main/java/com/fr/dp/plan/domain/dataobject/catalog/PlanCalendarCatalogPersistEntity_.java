/*
 * Static JPA metamodel for the calendar catalog entity, whose typed attribute handles let criteria
 * queries name namespace, vClass, value and key without string literals, while id comes from
 * BaseEntity_.
 */
package com.fr.dp.plan.domain.dataobject.catalog;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PlanCalendarCatalogPersistEntity.class)
public abstract class PlanCalendarCatalogPersistEntity_ extends BaseEntity_ {
    /**
     * The persistence provider assigns these handles at runtime, and volatile makes that
     * assignment visible to other threads.
     */
    public static volatile SingularAttribute<PlanCalendarCatalogPersistEntity, String> namespace;
    public static volatile SingularAttribute<PlanCalendarCatalogPersistEntity, String> vClass;
    public static volatile SingularAttribute<PlanCalendarCatalogPersistEntity, String> value;
    public static volatile SingularAttribute<PlanCalendarCatalogPersistEntity, String> key;
}

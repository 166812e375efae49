package com.fr.scheduler.instance.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * Static metamodel for SchedulerInstanceInfoEntity, giving typed attribute handles for criteria
 * queries. The persistence provider fills these static fields, which stay null until then.
 * Inherited attributes come from BaseEntity_.
 */
@StaticMetamodel(SchedulerInstanceInfoEntity.class)
public abstract class SchedulerInstanceInfoEntity_ extends BaseEntity_ {

	public static volatile SingularAttribute<SchedulerInstanceInfoEntity, String> ip;
	public static volatile SingularAttribute<SchedulerInstanceInfoEntity, String> webInfPath;
	public static volatile SingularAttribute<SchedulerInstanceInfoEntity, String> appointId;
	/**
	 * Typed as String, matching the entity's start time value. lastScheduleTimestamp is the only
	 * numeric time attribute.
	 */
	public static volatile SingularAttribute<SchedulerInstanceInfoEntity, String> schedulerStartTime;
	public static volatile SingularAttribute<SchedulerInstanceInfoEntity, Integer> availableThreadCount;
	public static volatile SingularAttribute<SchedulerInstanceInfoEntity, Integer> totalThreadCount;
	public static volatile SingularAttribute<SchedulerInstanceInfoEntity, String> lastScheduleTime;
	public static volatile SingularAttribute<SchedulerInstanceInfoEntity, String> clusterId;
	public static volatile SingularAttribute<SchedulerInstanceInfoEntity, Long> lastScheduleTimestamp;

}

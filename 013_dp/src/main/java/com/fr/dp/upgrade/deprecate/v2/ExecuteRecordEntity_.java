/*
 * Declares the JPA static metamodel for ExecuteRecordEntity: one typed attribute per persisted
 * field, which criteria queries use instead of string field names. The persistence provider fills
 * these static fields at startup, so they are null before that. The id attribute comes from
 * BaseEntity_. Each attribute name must match the entity's field name exactly, or it is not bound.
 */
package com.fr.dp.upgrade.deprecate.v2;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskType;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * Points the provider at the entity whose attributes fill this class.
 */
@StaticMetamodel(ExecuteRecordEntity.class)
public abstract class ExecuteRecordEntity_ extends BaseEntity_ {
	/**
	 * The entity field is a primitive long, but type arguments must be reference types, so Long is
	 * used; the same holds for the other long columns here.
	 */
	public static volatile SingularAttribute<ExecuteRecordEntity, Long> finishTime;
	public static volatile SingularAttribute<ExecuteRecordEntity, String> sliceId;
	public static volatile SingularAttribute<ExecuteRecordEntity, String> executeId;
	public static volatile SingularAttribute<ExecuteRecordEntity, String> errorCode;
	public static volatile SingularAttribute<ExecuteRecordEntity, String> errorLog;
	public static volatile SingularAttribute<ExecuteRecordEntity, ExecuteTaskType> taskType;
	public static volatile SingularAttribute<ExecuteRecordEntity, Long> versionTime;
	public static volatile SingularAttribute<ExecuteRecordEntity, Long> extractAmount;
	public static volatile SingularAttribute<ExecuteRecordEntity, Long> startTime;
	public static volatile SingularAttribute<ExecuteRecordEntity, Long> extractSpeed;
	public static volatile SingularAttribute<ExecuteRecordEntity, DPTriggerMethod> triggerMethod;
	public static volatile SingularAttribute<ExecuteRecordEntity, String> taskId;
	public static volatile SingularAttribute<ExecuteRecordEntity, ExecuteTaskStatus> taskStatus;
}

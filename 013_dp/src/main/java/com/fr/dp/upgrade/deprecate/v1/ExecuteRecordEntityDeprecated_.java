/*
 * JPA static metamodel for ExecuteRecordEntityDeprecated, with one SingularAttribute per
 * persistent field for type-safe references in criteria queries. The persistence provider fills
 * these static fields when it initializes the entity metadata, so they are null before then. The
 * class is abstract, so it is not instantiated directly.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskType;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ExecuteRecordEntityDeprecated.class)
public abstract class ExecuteRecordEntityDeprecated_ {

	/**
	 * Attribute names must match the entity's field names, and the primitive long fields appear
	 * here with the wrapper type Long.
	 */
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, Long> finishTime;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, String> sliceId;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, String> executeId;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, String> errorCode;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, String> errorLog;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, ExecuteTaskType> taskType;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, Long> versionTime;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, Long> extractAmount;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, Long> startTime;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, Long> extractSpeed;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, DPTriggerMethod> triggerMethod;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, String> taskId;
	public static volatile SingularAttribute<ExecuteRecordEntityDeprecated, ExecuteTaskStatus> taskStatus;

}

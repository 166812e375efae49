/*
 * Static JPA metamodel for EngineQueryPerformance, with one typed attribute for each persistent
 * field so criteria queries can refer to fields without string literals. The persistence provider
 * assigns these static fields when it initialises the entity, so they read null before that.
 */
package com.solberix.performance.entity;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * Binds this metamodel to EngineQueryPerformance. Extending AbstractMessage_ mirrors the entity's
 * superclass, so attributes inherited from AbstractMessage are declared there rather than here.
 */
@StaticMetamodel(EngineQueryPerformance.class)
public abstract class EngineQueryPerformance_ extends AbstractMessage_ {
	/**
	 * Each field name must match an entity field exactly, and each type argument is the boxed form
	 * of that field's type, so long becomes Long and int becomes Integer. Renaming or retyping an
	 * entity field needs the same change here, and volatile makes the provider's assignment
	 * visible to other threads.
	 */
	public static volatile SingularAttribute<EngineQueryPerformance, Long> dataModelMem;
	public static volatile SingularAttribute<EngineQueryPerformance, Integer> matchType;
	public static volatile SingularAttribute<EngineQueryPerformance, Integer> engineType;
	public static volatile SingularAttribute<EngineQueryPerformance, String> baseCriteria;
	public static volatile SingularAttribute<EngineQueryPerformance, Long> baseStartTime;
	public static volatile SingularAttribute<EngineQueryPerformance, Integer> dataModelRow;
	public static volatile SingularAttribute<EngineQueryPerformance, String> queryId;
	public static volatile SingularAttribute<EngineQueryPerformance, String> performSituations;
	public static volatile SingularAttribute<EngineQueryPerformance, String> cacheId;
	public static volatile SingularAttribute<EngineQueryPerformance, Integer> executeType;
	public static volatile SingularAttribute<EngineQueryPerformance, String> cloudVersion;
	public static volatile SingularAttribute<EngineQueryPerformance, String> querySource;
	public static volatile SingularAttribute<EngineQueryPerformance, Integer> dataModelCol;
    public static volatile SingularAttribute<EngineQueryPerformance, Long> peakMemory;
	public static volatile SingularAttribute<EngineQueryPerformance, Integer> cacheHitType;
	public static volatile SingularAttribute<EngineQueryPerformance, Long> cacheCost;
	public static volatile SingularAttribute<EngineQueryPerformance, Long> baseEndTime;
	public static volatile SingularAttribute<EngineQueryPerformance, Long> mergeCost;
	public static volatile SingularAttribute<EngineQueryPerformance, String> extra;
	public static volatile SingularAttribute<EngineQueryPerformance, Long> startTime;
	/**
	 * Usable in criteria queries even though the entity's equals and hashCode ignore
	 * tablesRowCounts.
	 */
	public static volatile SingularAttribute<EngineQueryPerformance, String> tablesRowCounts;
	public static volatile SingularAttribute<EngineQueryPerformance, Long> parseTime;
	public static volatile SingularAttribute<EngineQueryPerformance, String> stepDetail;
	public static volatile SingularAttribute<EngineQueryPerformance, String> widgetId;
	public static volatile SingularAttribute<EngineQueryPerformance, String> frFullVersion;
	public static volatile SingularAttribute<EngineQueryPerformance, String> biFullVersion;
	public static volatile SingularAttribute<EngineQueryPerformance, Integer> widgetType;
	public static volatile SingularAttribute<EngineQueryPerformance, String> queryType;
	public static volatile SingularAttribute<EngineQueryPerformance, String> dashboardId;
	public static volatile SingularAttribute<EngineQueryPerformance, String> tableId;
	public static volatile SingularAttribute<EngineQueryPerformance, Long> endTime;
	public static volatile SingularAttribute<EngineQueryPerformance, Integer> innerEngineType;
	public static volatile SingularAttribute<EngineQueryPerformance, String> username;
}

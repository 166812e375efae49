/*
 * JPA static metamodel for PipelineExecuteRecordEntity: each static attribute stands for one
 * persistent field, so Criteria queries and paths can name fields with compile-time types instead
 * of strings. The persistence provider assigns these fields when it builds its metamodel, and
 * attributes shared with the base entity come from BaseEntity_. Every attribute name must match
 * the entity's Java field name, not its column name, and a field added to the entity needs a
 * matching entry here. Primitive long fields in the entity appear as Long attributes.
 */
package com.fr.dp.conf.entity.realtime;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * Fields are volatile because the provider writes them at runtime from another context than the
 * querying code; they read null until that initialization has run.
 */
@StaticMetamodel(PipelineExecuteRecordEntity.class)
public abstract class PipelineExecuteRecordEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> deleteRecordCount;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> errorRecordCount;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> updateTraffic;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> lastReadTime;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, String> tableFullName;
    /**
     * Typed with the nested enum, so Criteria comparisons on this attribute take
     * ExecuteMonitorType constants rather than their stored strings.
     */
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, PipelineExecuteRecordEntity.ExecuteMonitorType> type;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> fullSyncWriteCount;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> fullSyncReadCount;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> readTotalTraffic;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> lastLogTime;
    /**
     * Primary-key attribute, a String that matches the entity's id field.
     */
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, String> id;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> fullSyncReadBytes;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> lastMassageReadTime;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> insertTraffic;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> insertRecordCount;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> readRecordCount;
    /**
     * Long even though the entity field is a nullable Long; comparisons against rows with NULL
     * follow SQL null rules, not the getter's 0 fallback.
     */
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> lastWriteTime;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> workDuration;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> lastMassageWriteTime;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> fullSyncErrorRecordCount;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> lastStartTime;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> toSyncRecordCount;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> fullSyncWriteBytes;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, String> taskId;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> updateRecordCount;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> deleteTraffic;
    public static volatile SingularAttribute<PipelineExecuteRecordEntity, Long> toSyncTraffic;

}

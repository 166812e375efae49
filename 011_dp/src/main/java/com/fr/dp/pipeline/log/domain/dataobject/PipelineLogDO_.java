/*
 * Static JPA metamodel for PipelineLogDO, whose attributes the persistence provider fills in at
 * startup. Criteria queries use these type-checked handles to refer to the log columns. Attributes
 * of the base class come from AbstractMessage_.
 */
package com.fr.dp.pipeline.log.domain.dataobject;

import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PipelineLogDO.class)
public abstract class PipelineLogDO_ extends AbstractMessage_ {
    /**
     * The fields are volatile statics because the provider assigns them after the class is loaded,
     * and other threads that build queries read them.
     */
    public static volatile SingularAttribute<PipelineLogDO, LogType> logType;
    public static volatile SingularAttribute<PipelineLogDO, LogLevel> logLevel;
    public static volatile SingularAttribute<PipelineLogDO, String> detail;
    public static volatile SingularAttribute<PipelineLogDO, LogClass> logClass;
    public static volatile SingularAttribute<PipelineLogDO, String> sourceTableId;
    public static volatile SingularAttribute<PipelineLogDO, String> taskId;
    public static volatile SingularAttribute<PipelineLogDO, String> desc;
}

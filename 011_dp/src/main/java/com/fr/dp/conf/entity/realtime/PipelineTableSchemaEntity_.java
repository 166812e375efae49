/*
 * JPA static metamodel for PipelineTableSchemaEntity, filled in by the persistence provider, with
 * names that follow the Java fields rather than the columns.
 */
package com.fr.dp.conf.entity.realtime;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PipelineTableSchemaEntity.class)
public abstract class PipelineTableSchemaEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<PipelineTableSchemaEntity, String> tableCharset;
    /**
     * Long here even though the entity field is a primitive long.
     */
    public static volatile SingularAttribute<PipelineTableSchemaEntity, Long> commitTime;
    public static volatile SingularAttribute<PipelineTableSchemaEntity, String> id;
    public static volatile SingularAttribute<PipelineTableSchemaEntity, String> tableFullName;
    public static volatile SingularAttribute<PipelineTableSchemaEntity, String> schemaValue;
    /**
     * Named after the field positionValue, not the column "position".
     */
    public static volatile SingularAttribute<PipelineTableSchemaEntity, String> positionValue;
    public static volatile SingularAttribute<PipelineTableSchemaEntity, String> taskId;
}

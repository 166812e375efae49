/*
 * Plain PostgreSQL partition config; JSON reads go through the deserializer named in the
 * annotation, which fixes the condition type T.
 */
package com.fr.dp.datasource.dialect.pg.partition;

import com.fr.dp.datasource.dialect.pg.partition.info.condition.IPartitionCondition;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(using = PostgresPartitionConfigDeserializer.class)
public class PostgresPartitionConfig<T extends IPartitionCondition> extends AbstractPostgresSeriesPartitionConfig<T> {
}

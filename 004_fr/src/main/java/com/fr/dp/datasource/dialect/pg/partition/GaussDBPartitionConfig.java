/*
 * Gauss dialect partition config; the annotation routes JSON reads through a deserializer that
 * picks the condition type from the partition form.
 */
package com.fr.dp.datasource.dialect.pg.partition;

import com.fr.dp.datasource.dialect.pg.partition.info.condition.IPartitionCondition;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(using = GaussDBPartitionConfigDeserializer.class)
public class GaussDBPartitionConfig<T extends IPartitionCondition> extends AbstractPostgresSeriesPartitionConfig<T> {

}

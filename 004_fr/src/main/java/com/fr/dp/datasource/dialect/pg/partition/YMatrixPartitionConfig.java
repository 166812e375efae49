/*
 * Adds nothing to its base class; the annotation makes Jackson build it through
 * YMatrixPartitionConfigDeserializer, which picks conditions by partitionForm.
 */
package com.fr.dp.datasource.dialect.pg.partition;

import com.fr.dp.datasource.dialect.pg.partition.info.condition.IPartitionCondition;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

@JsonDeserialize(using = YMatrixPartitionConfigDeserializer.class)
public class YMatrixPartitionConfig<T extends IPartitionCondition> extends AbstractPostgresSeriesPartitionConfig<T> {
    

}

/*
 * A line that also carries a run condition and can produce a scheduler Relation from it.
 */
package com.fr.dp.devwork.work.component.api;

import com.fr.dp.devwork.work.line.Line;
import com.fr.dp.scheduler.distributed.spi.metadata.Relation;

public interface IComponentLine extends Line {
    String getLineCondition();

    Relation buildRelation();
}

/*
 * Registers SparkSqlNode as a component under the type key SPARK_SQL, tied to the
 * VT4DP.SENIOR_DATA_TRANSFORM license constant.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class SparkSqlNodeType extends AbstractDataFlowNodeType {
    
    public SparkSqlNodeType() {
        super("SPARK_SQL", VT4DP.SENIOR_DATA_TRANSFORM, SparkSqlNode.class);
    }
}

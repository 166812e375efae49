/*
 * Turns one join item from configuration into a SparkJoinEntity. It reads the join type string and
 * the list of on-conditions, each naming the left table id and the left and right column names. It
 * then pairs them with the right frame that was already built.
 */
package com.fr.dp.etl.util;

import com.fr.dp.etl.common.JoinEntity;
import com.fr.dp.etl.common.JoinOnCondition;
import com.fr.dp.etl.common.JoinOnConditionGroup;
import com.fr.dp.etl.common.spark.SparkJoinEntity;
import com.fr.dp.etl.frame.ETLFrame;
import com.fr.dp.util.Configuration;

import java.util.List;

import org.apache.spark.sql.Dataset;
import org.apache.spark.sql.Row;

public class JoinConfUtils {

    public static JoinEntity<Dataset<Row>> parseSparkJoinEntity(Configuration joinItem, ETLFrame<Dataset<Row>> rightFrame) {
        String joinType = joinItem.getString("joinType");

        JoinOnConditionGroup joinOnConditionGroup =new JoinOnConditionGroup();
        List<Configuration> conditions = joinItem.getListConfiguration("conditions");
        // Conditions are added to the group in configuration order; an empty list yields an empty
        // group.
        for (Configuration condition : conditions) {
            String leftColumnName =  condition.getString("leftColumnName");
            String rightColumnName = condition.getString("rightColumnName");
            JoinOnCondition joinOnCondition = new JoinOnCondition(condition.getString("leftTableId"),
                    leftColumnName, rightColumnName);
            joinOnConditionGroup.addCondition(joinOnCondition);
        }
        // joinType is passed through exactly as read, with no check here.
        return new SparkJoinEntity(joinType, rightFrame, joinOnConditionGroup);
    }
}

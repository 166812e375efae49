/*
 * Configures a Spark join step tagged JOIN, built from the bottom up. JoinConditionBuilder yields
 * one column pair per Configuration. A list of those goes into JoinItemBuilder.jConditions
 * together with the two table ids and the join type. A list of items is then passed to rJoinItems.
 * Call newJoiner first, because the inherited newTransformer does not set SparkStepType.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;
import com.fr.dp.integration.configuration.IBuilder;
import com.fr.dp.util.Configuration;

import java.util.List;

public class JoinBuilder extends AbstractSparkBuilder {

    public JoinBuilder newJoiner(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.JOIN.name());
        return this;
    }

    public JoinBuilder rJoinItems(List<Configuration> joinItems) {
        // Stored as the list given, so items must already be built before this is called.
        this.configuration.set("parameter.joinItems", joinItems);
        return this;
    }

    /**
     * JoinItem
     */
    public static class JoinItemBuilder implements IBuilder {

        /**
         * Created once per builder instance and never replaced, so one JoinItemBuilder yields one
         * item. Setter calls made after build still change the returned Configuration.
         */
        private final Configuration joinItem = Configuration.newDefault();

        public JoinItemBuilder jIndex(int index) {
            // The index is stored as given; nothing here checks that it is unique or in order
            // across items.
            this.joinItem.set("index", index);
            return this;
        }

        public JoinItemBuilder jLeftTableId(String leftTableId) {
            this.joinItem.set("leftTableId", leftTableId);
            return this;
        }

        public JoinItemBuilder jRightTableId(String rightTableId) {
            this.joinItem.set("rightTableId", rightTableId);
            return this;
        }

        public JoinItemBuilder jJoinType(String joinType) {
            this.joinItem.set("joinType", joinType);
            return this;
        }

        public JoinItemBuilder jConditions(List<Configuration> conditions) {
            this.joinItem.set("conditions", conditions);
            return this;
        }

        public Configuration build() {
            return this.joinItem;
        }
    }

    /**
     * JoinCondition
     */
    public static class JoinConditionBuilder implements IBuilder {

        /**
         * build returns this single Configuration itself, so use a new builder for each condition
         * rather than reusing one.
         */
        private final Configuration joinCondition = Configuration.newDefault();

        public JoinConditionBuilder jLeftTableId(String tableId) {
            this.joinCondition.set("leftTableId", tableId);
            return this;
        }

        public JoinConditionBuilder jRightTableId(String tableId) {
            this.joinCondition.set("rightTableId", tableId);
            return this;
        }

        public JoinConditionBuilder jLeftColumnName(String columnName) {
            this.joinCondition.set("leftColumnName", columnName);
            return this;
        }

        public JoinConditionBuilder jRightColumnName(String columnName) {
            this.joinCondition.set("rightColumnName", columnName);
            return this;
        }

        public Configuration build() {
            return this.joinCondition;
        }
    }
}

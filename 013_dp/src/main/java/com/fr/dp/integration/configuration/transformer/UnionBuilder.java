/*
 * Configures a Spark union step tagged UNION. Each source table is described by a UnionItemBuilder
 * holding its id and raw column names. A list of those goes to rUnionItems, while
 * rResultColumnNames, rUnionType and rMapType set the remaining union parameters.
 */
package com.fr.dp.integration.configuration.transformer;

import com.fr.dp.etl.spark.function.SparkHandlers;
import com.fr.dp.integration.configuration.IBuilder;
import com.fr.dp.util.Configuration;

import java.util.List;

public class UnionBuilder extends AbstractSparkBuilder {

    @Override
    public UnionBuilder newTransformer(String stepId) {
        super.newTransformer(stepId);
        this.configuration.set("SparkStepType", SparkHandlers.UNION.name());
        return this;
    }

    public UnionBuilder rUnionType(String unionType) {
        this.configuration.set("parameter.unionType", unionType);
        return this;
    }

    public UnionBuilder rMapType(String mapType) {
        this.configuration.set("parameter.mapType", mapType);
        return this;
    }

    public UnionBuilder rResultColumnNames(List<String> fields) {
        this.configuration.set("parameter.resultColumnNames", fields);
        return this;
    }

    /**
     * Although the parameter is named tableIdToFields, this takes a list of item Configurations
     * such as those from UnionItemBuilder.build.
     */
    public UnionBuilder rUnionItems(List<Configuration> tableIdToFields) {
        this.configuration.set("parameter.unionItems", tableIdToFields);
        return this;
    }

    /**
     * UnionItemBuilder
     */
    public static class UnionItemBuilder implements IBuilder {

        /**
         * There is one Configuration per instance, returned directly by build, so use a new
         * builder for each table.
         */
        private final Configuration unionItem = Configuration.newDefault();

        public UnionItemBuilder uTableId(String tableId) {
            this.unionItem.set("tableId", tableId);
            return this;
        }

        public UnionItemBuilder uRawColumnNames(List<String> fields) {
            this.unionItem.set("rawColumnNames", fields);
            return this;
        }

        public Configuration build() {
            return this.unionItem;
        }
    }
}

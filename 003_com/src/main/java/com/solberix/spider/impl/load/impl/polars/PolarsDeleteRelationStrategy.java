/*
 * Drops a relation's Polars table from the "default_schema" schema, but only when the client
 * setting GENERATE_POLARS_JOIN_CACHE is true; otherwise load0 does nothing. It returns null in
 * both cases.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.DeleteRelationStrategy;
import com.solberix.spider.impl.load.impl.args.DeleteRelationArgs;

public class PolarsDeleteRelationStrategy extends DeleteRelationStrategy {
    public PolarsDeleteRelationStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    protected Void load0(DeleteRelationArgs args) {
        // The flag is looked up on each call rather than once at construction.
        if (ClientConfig.INSTANCE.getBoolean(ClientPropertyKey.GENERATE_POLARS_JOIN_CACHE)) {
            PolarsTableOperator operator = PolarsTableOperator.defaultOperator("default_schema");
            operator.deleteTable(args.getRelationName());
        }
        return null;
    }
}

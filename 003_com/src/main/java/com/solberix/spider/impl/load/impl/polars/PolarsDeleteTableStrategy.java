/*
 * Drops the named table from the Polars "default_schema" schema with a fresh default operator on
 * each call, with no condition, and returns null; the extension is passed straight to the parent.
 */
package com.solberix.spider.impl.load.impl.polars;

import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.spider.impl.load.extension.TableLoadExtension;
import com.solberix.spider.impl.load.impl.DeleteTableStrategy;
import com.solberix.spider.impl.load.impl.args.DeleteTableArgs;

public class PolarsDeleteTableStrategy extends DeleteTableStrategy {
    public PolarsDeleteTableStrategy(TableLoadExtension extension) {
        super(extension);
    }

    @Override
    protected Void load0(DeleteTableArgs args) {
        PolarsTableOperator operator = PolarsTableOperator.defaultOperator("default_schema");
        operator.deleteTable(args.getTableName());
        return null;
    }
}

/*
 * Triggers a rewrite when dropped rows reach the configured share of all rows; that ratio is read
 * once, when the class loads.
 */
package com.solberix.adapt.polars.impl.write.rewrite;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;

public class DropRowRatioTriggerStrategy implements RewriteTriggerStrategy {
    private static final double DROP_ROW_RATIO = ClientConfig.INSTANCE.getDouble(ClientPropertyKey.MAX_DROP_ROW_RATIO);

    @Override
    public boolean test(RewriteContext context) {
        // This is double division: a total of 0 gives Infinity, which is true, unless drops are
        // also 0, which gives NaN, which compares false.
        return ((double) context.getDropRowCount() / context.getTotalCount()) >= DROP_ROW_RATIO;
    }
}

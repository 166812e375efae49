/*
 * Records CONNECTION_CREATE stages whose fragment content accumulates the data sources seen,
 * joined with '|'.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformRecord;
import com.solberix.impl.perform.PerformNull;
import com.solberix.utils.StringUtils;

public class ConnectionCreateStrategy extends AbstractEventStrategy {
    @Override
    protected String stageName() {
        return "CONNECTION_CREATE";
    }

    @Override
    protected String processFragmentContent(String lastContent, PerformRecord record) {
        String fragmentContent = PerformNull.isNull(record.getDataSource()) ? null : record.getDataSource();
        if (StringUtils.isEmpty(lastContent)) {
            return fragmentContent;
        } else {
            // Example: prior content "ds1" and record source "ds2" give "ds1|ds2". A source that
            // PerformNull reports null keeps "ds1".
            return fragmentContent == null ? lastContent : lastContent + '|' + fragmentContent;
        }
    }
}

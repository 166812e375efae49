/*
 * Records SQL_GENERATOR stages whose fragment content accumulates the queries seen, joined with
 * '|', while the system config allows showing SQL.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformRecord;
import com.solberix.config.SystemConfigManager;
import com.solberix.impl.perform.PerformNull;
import com.solberix.utils.StringUtils;

public class SqlGeneratorStrategy extends AbstractEventStrategy {
    @Override
    protected String stageName() {
        return "SQL_GENERATOR";
    }

    @Override
    protected String processFragmentContent(String lastContent, PerformRecord record) {
        // When showing is disabled, the content is the empty string rather than null, whatever was
        // accumulated before.
        if (!SystemConfigManager.getSystemConfig().isSqlGeneratorShowSql()) {
            return "";
        }
        String fragmentContent = PerformNull.isNull(record.getQuery()) ? null : record.getQuery();
        if (StringUtils.isEmpty(lastContent)) {
            return fragmentContent;
        } else {
            return fragmentContent == null ? lastContent : lastContent + '|' + fragmentContent;
        }
    }
}

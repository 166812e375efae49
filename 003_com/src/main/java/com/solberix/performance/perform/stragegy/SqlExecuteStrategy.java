/*
 * Records merged SQL_EXECUTE stages, keeping earlier fragment content, and for cross-database
 * points writes the insert cost instead.
 */
package com.solberix.performance.perform.stragegy;

import com.solberix.api.perform.PerformRecord;
import com.solberix.api.perform.PerformThreadSession;
import com.solberix.perform.PerformPoint;
import com.solberix.performance.perform.pojo.DefaultStage;

public class SqlExecuteStrategy extends AbstractEventStrategy {
    public static final String CROSS_PREFIX = "excel insert cost ";

    @Override
    protected String stageName() {
        return "SQL_EXECUTE";
    }

    @Override
    protected DefaultStage extend(PerformThreadSession session, DefaultStage lastStage, DefaultStage nowStage, PerformRecord record, PerformPoint annotation, long costTime) {
        DefaultStage extend = super.extend(session, lastStage, nowStage, record, annotation, costTime);
        // Uses this call's cost, not the merged total: a costTime of 42 gives "excel insert cost
        // 42", replacing any content carried over.
        if ("CROSS_DATABASE".equals(annotation.info())) {
            extend.setFragmentContent(String.format(CROSS_PREFIX + "%s", costTime));
        }
        return extend;
    }

    /**
     * Keeps the prior stage's content unchanged, and the record is not read.
     */
    @Override
    protected String processFragmentContent(String lastContent, PerformRecord record) {
        return lastContent;
    }
}

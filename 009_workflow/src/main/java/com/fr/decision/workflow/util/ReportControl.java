/*
 * Reads one node fill-in item from JSON and answers whether a given user is one of its operators.
 */
package com.fr.decision.workflow.util;

import com.fr.decision.workflow.operator.ProcessOperator;
import com.fr.decision.workflow.operator.ProcessOperatorManager;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

/**
 * 节点上的一项填报: 填报的模板路径(reportPath)与处理人(operator)
 */
public class ReportControl {

    private final String reportPath;
    private final ProcessOperator operator;

    public ReportControl(JSONObject json) {
        this.reportPath = json.optString("reportPath");
        String operatorText = json.optString("operator");
        // Lenient parsing means malformed operator text yields an operator with no ids instead of
        // an exception; empty text gives null.
        this.operator = StringUtils.isEmpty(operatorText) ? null : ProcessOperatorManager.createOperator(operatorText, true);
    }

    public String getReportPath() {
        return reportPath;
    }

    /**
     * @return 处理人, 没有设置时为null
     */
    public ProcessOperator getOperator() {
        return operator;
    }

    public boolean isUnderTakeBy(String userId) {
        // False when no operator is set, and also for the empty fallback operator, which has no
        // users.
        return operator != null && operator.isUnderTakeBy(userId);
    }
}

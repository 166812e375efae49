/*
 * One node of a workflow. Its report settings are held as a raw JSON array string and parsed into
 * ReportControl objects on every call. getAllProcessOperator draws its operators from that parse,
 * and createJSONObject sends the settings back out unparsed.
 */
package com.fr.decision.workflow.bean;

import com.fr.decision.workflow.operator.ProcessOperator;
import com.fr.decision.workflow.operator.ProcessOperatorManager;
import com.fr.decision.workflow.util.ReportControl;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;
import com.fr.stable.db.data.BaseDataRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程中的一个节点: 填报设置(reportControl, ReportControl 的JSON数组)、到期提醒设置、操作权限,
 * 以及是否需要所有处理人都完成、是否允许离线填报
 */
public class WorkflowNode extends BaseDataRecord {

    private String name;
    /**
     * Defaults to an empty JSON array, so a new node yields no controls and
     * Workflow.isStraightLineProcess returns false for it.
     */
    private String reportControl = "[]";
    private String alertControl;
    private String authority;
    /**
     * True by default here, unlike the boolean column of WorkflowNodeEntity, which starts false.
     */
    private boolean needAllComplete = true;
    private boolean needOfflineReport;

    public WorkflowNode() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReportControl() {
        return reportControl;
    }

    public void setReportControl(String reportControl) {
        this.reportControl = reportControl;
    }

    /**
     * @return 到期提醒设置, 没有时为null
     */
    public String getAlertControl() {
        return alertControl;
    }

    public void setAlertControl(String alertControl) {
        this.alertControl = alertControl;
    }

    /**
     * @return 各操作是否允许的标记串
     */
    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public boolean isNeedAllComplete() {
        return needAllComplete;
    }

    public void setNeedAllComplete(boolean needAllComplete) {
        this.needAllComplete = needAllComplete;
    }

    public boolean isNeedOfflineReport() {
        return needOfflineReport;
    }

    public void setNeedOfflineReport(boolean needOfflineReport) {
        this.needOfflineReport = needOfflineReport;
    }

    /**
     * @return 各项填报设置
     */
    public List<ReportControl> getReportControls() {
        // Returns a new list on each call, so changes to it never reach reportControl. A null or
        // empty string gives an empty list without parsing.
        List<ReportControl> controls = new ArrayList<>();
        if (StringUtils.isEmpty(reportControl)) {
            return controls;
        }
        JSONArray array = new JSONArray(reportControl);
        for (int i = 0; i < array.length(); i++) {
            controls.add(new ReportControl(array.getJSONObject(i)));
        }
        return controls;
    }

    /**
     * @return 各项填报设置的处理人
     */
    public ProcessOperator[] getAllProcessOperator() {
        List<ProcessOperator> operators = new ArrayList<>();
        for (ReportControl control : getReportControls()) {
            // Controls without an operator are left out, so the result can be shorter than the
            // control list.
            if (control.getOperator() != null) {
                operators.add(control.getOperator());
            }
        }
        return operators.toArray(new ProcessOperator[0]);
    }

    /**
     * @param operatorKey 用户id或角色
     * @return 对应的用户id
     */
    public String[] getAllRelatedUsers(String operatorKey) {
        // Depends only on operatorKey and never on this node's settings.
        return ProcessOperatorManager.getAllUserId(operatorKey);
    }

    public JSONObject createJSONObject() {
        JSONObject json = new JSONObject();
        json.put("id", getId());
        json.put("name", name);
        // Sent as the stored string, not as a nested JSON array.
        json.put("reportControl", reportControl);
        json.put("alertControl", alertControl);
        json.put("authority", authority);
        json.put("needAllComplete", needAllComplete);
        json.put("needOfflineReport", needOfflineReport);
        return json;
    }
}

package com.fr.dp.monitor.log.message;

import java.util.Objects;

/**
 * A log of one step: the step id and display name, and besides the shown content an optional
 * alert text (for errors, the exception). Logs of the same step and log type replace each other.
 */
public class StepLogInfo extends TypeLogInfo {

    public static final String TYPE = "stepLogInfo";

    private String id;

    private String stepName;

    private String alert;

    public StepLogInfo() {
    }

    public StepLogInfo(String id, String stepName, String level, String content, String alert, String logType) {
        super(level, content, logType);
        this.id = id;
        this.stepName = stepName;
        this.alert = alert;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    /**
     * Also takes the alert of another step log.
     */
    @Override
    public void override(LogInfo logInfo) {
        super.override(logInfo);
        if (logInfo instanceof StepLogInfo) {
            this.alert = ((StepLogInfo) logInfo).getAlert();
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && Objects.equals(id, ((StepLogInfo) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, getLogType());
    }
}

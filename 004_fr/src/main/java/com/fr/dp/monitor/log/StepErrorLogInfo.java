package com.fr.dp.monitor.log;

import com.fr.dp.monitor.log.message.StepLogInfo;

import java.io.Serializable;

/**
 * The error of one step: step id and name, the message (without the "[name]:" prefix of the
 * shown log) and the full error text.
 */
public class StepErrorLogInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String stepName;

    private String errorMessage;

    private String errorLog;

    public StepErrorLogInfo() {
    }

    public StepErrorLogInfo(String id, String stepName, String errorMessage, String errorLog) {
        this.id = id;
        this.stepName = stepName;
        this.errorMessage = errorMessage;
        this.errorLog = errorLog;
    }

    /**
     * Takes id, name and alert of an error step log; the message is its content with the
     * "[name]:" prefix and one following line break removed.
     */
    public StepErrorLogInfo(StepLogInfo stepLogInfo) {
        this.id = stepLogInfo.getId();
        this.stepName = stepLogInfo.getStepName();
        this.errorLog = stepLogInfo.getAlert();
        String content = stepLogInfo.getContent();
        String prefix = "[" + stepName + "]:";
        if (content != null && content.startsWith(prefix)) {
            content = content.substring(prefix.length());
            if (content.startsWith("\n")) {
                content = content.substring(1);
            }
        }
        this.errorMessage = content;
        if (this.errorLog == null) {
            this.errorLog = content;
        }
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

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorLog() {
        return errorLog;
    }

    public void setErrorLog(String errorLog) {
        this.errorLog = errorLog;
    }
}

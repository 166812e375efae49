/*
 * Holds a text message output action as a template code and its parameters, both plain strings. It
 * runs once per user, and createOutputActionEntity copies the base fields and the two template
 * values into the SMS row.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputSMSEntity;
import com.fr.schedule.base.type.RunType;

/**
 * Sends a text message about the result to the task users.
 */
public class OutputSMS extends BaseOutputAction {

    private static final long serialVersionUID = 1L;

    private String templateCode;

    /**
     * All parameters in one string; this class does not parse or check them.
     */
    private String templateParams;

    public OutputSMS() {
        setActionName("OutputSMS");
    }

    public String getTemplateCode() {
        return templateCode;
    }

    public void setTemplateCode(String templateCode) {
        this.templateCode = templateCode;
    }

    public String getTemplateParams() {
        return templateParams;
    }

    public void setTemplateParams(String templateParams) {
        this.templateParams = templateParams;
    }

    @Override
    public RunType runType() {
        return RunType.SEND_SMS;
    }

    @Override
    public boolean willExecuteByUser() {
        // True, so each user gets a message.
        return true;
    }

    @Override
    public OutputSMSEntity createOutputActionEntity() {
        OutputSMSEntity entity = new OutputSMSEntity();
        fillEntity(entity);
        entity.setTemplateCode(templateCode);
        entity.setTemplateParams(templateParams);
        return entity;
    }
}

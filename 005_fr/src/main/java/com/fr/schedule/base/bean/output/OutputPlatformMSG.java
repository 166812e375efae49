/*
 * Holds the subject, content and link open type of a platform message output action. It runs once
 * per user, and createOutputActionEntity copies the base fields and these three settings into the
 * message row.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputPlatformMSGEntity;
import com.fr.schedule.base.type.RunType;

/**
 * Sends the result as a platform message to the task users.
 */
public class OutputPlatformMSG extends BaseOutputAction {

    private static final long serialVersionUID = 1L;

    private String subject;

    private String content;

    /**
     * Int code with the same name as in OutputClientNotification; zero until set.
     */
    private int linkOpenType;

    public OutputPlatformMSG() {
        setActionName("OutputPlatformMSG");
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLinkOpenType() {
        return linkOpenType;
    }

    public void setLinkOpenType(int linkOpenType) {
        this.linkOpenType = linkOpenType;
    }

    @Override
    public RunType runType() {
        return RunType.PUSH_MESSAGE;
    }

    @Override
    public boolean willExecuteByUser() {
        // True: each user gets a message built on that user's result.
        return true;
    }

    @Override
    public OutputPlatformMSGEntity createOutputActionEntity() {
        OutputPlatformMSGEntity entity = new OutputPlatformMSGEntity();
        // Base fields first, so the row shares the base row's id.
        fillEntity(entity);
        entity.setSubject(subject);
        entity.setContent(content);
        entity.setLinkOpenType(linkOpenType);
        return entity;
    }
}

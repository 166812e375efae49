/*
 * Holds the settings of an output action that sends a notice to mobile clients: subject, content,
 * a media id, a link open type and a target terminal. Because willExecuteByUser returns true, the
 * action runs once for each user on that user's result. createOutputActionEntity fills the base
 * fields through fillEntity and then copies these five settings into the notification row.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputClientNotificationEntity;
import com.fr.schedule.base.type.RunType;

/**
 * Pushes a notice with the result to the users' mobile clients.
 */
public class OutputClientNotification extends BaseOutputAction {

    private static final long serialVersionUID = 1L;

    private String subject;

    private String content;

    private String mediaId;

    /**
     * Plain int code for how the link opens; zero when never set.
     */
    private int linkOpenType;

    private String terminal;

    public OutputClientNotification() {
        // Sets the name Jackson reads as the type tag, so a bean built here serializes back to
        // this subtype.
        setActionName("OutputClientNotification");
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

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getLinkOpenType() {
        return linkOpenType;
    }

    public void setLinkOpenType(int linkOpenType) {
        this.linkOpenType = linkOpenType;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    @Override
    public RunType runType() {
        return RunType.CLIENT_NOTIFICATION;
    }

    @Override
    public boolean willExecuteByUser() {
        return true;
    }

    @Override
    public OutputClientNotificationEntity createOutputActionEntity() {
        OutputClientNotificationEntity entity = new OutputClientNotificationEntity();
        fillEntity(entity);
        entity.setSubject(subject);
        entity.setContent(content);
        entity.setMediaId(mediaId);
        entity.setLinkOpenType(linkOpenType);
        entity.setTerminal(terminal);
        return entity;
    }
}

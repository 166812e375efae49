/*
 * Holds the settings of a mail output action: subject, body, custom, cc and bcc addresses, and
 * three switches for attachments, showing content and mail preview. It runs once per user, on that
 * user's result. createOutputActionEntity writes the base fields through fillEntity before copying
 * the mail settings, so the mail row shares the base row's id, output id, result URL and action
 * name.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputEmailEntity;
import com.fr.schedule.base.type.RunType;

/**
 * Sends the result by mail to the task users and any custom addresses.
 */
public class OutputEmail extends BaseOutputAction {

    private static final long serialVersionUID = 1L;

    private String subject;

    private String content;

    /**
     * Extra addresses beyond the task users, held as a single string like the cc and bcc fields.
     */
    private String customAddress;

    private String ccAddress;

    private String bccAddress;

    /**
     * The three flags start false until set, both when built in code and when a JSON field is
     * missing on read.
     */
    private boolean useAttach;

    private boolean showContent;

    private boolean mailPreview;

    public OutputEmail() {
        setActionName("OutputEmail");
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

    public String getCustomAddress() {
        return customAddress;
    }

    public void setCustomAddress(String customAddress) {
        this.customAddress = customAddress;
    }

    public String getCcAddress() {
        return ccAddress;
    }

    public void setCcAddress(String ccAddress) {
        this.ccAddress = ccAddress;
    }

    public String getBccAddress() {
        return bccAddress;
    }

    public void setBccAddress(String bccAddress) {
        this.bccAddress = bccAddress;
    }

    public boolean isUseAttach() {
        return useAttach;
    }

    public void setUseAttach(boolean useAttach) {
        this.useAttach = useAttach;
    }

    public boolean isShowContent() {
        return showContent;
    }

    public void setShowContent(boolean showContent) {
        this.showContent = showContent;
    }

    public boolean isMailPreview() {
        return mailPreview;
    }

    public void setMailPreview(boolean mailPreview) {
        this.mailPreview = mailPreview;
    }

    @Override
    public RunType runType() {
        return RunType.SEND_EMAIL;
    }

    @Override
    public boolean willExecuteByUser() {
        // True, so a mail goes out for each user with that user's result.
        return true;
    }

    @Override
    public OutputEmailEntity createOutputActionEntity() {
        OutputEmailEntity entity = new OutputEmailEntity();
        fillEntity(entity);
        entity.setSubject(subject);
        entity.setContent(content);
        entity.setCustomAddress(customAddress);
        entity.setCcAddress(ccAddress);
        entity.setBccAddress(bccAddress);
        entity.setUseAttach(useAttach);
        entity.setShowContent(showContent);
        entity.setMailPreview(mailPreview);
        return entity;
    }
}

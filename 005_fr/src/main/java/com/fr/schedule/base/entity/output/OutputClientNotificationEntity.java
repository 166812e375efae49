/*
 * Stores the settings of a client-notification output action (subject, content, media id, link
 * open type and terminal) in a table of its own. The row shares the id of its base action row, and
 * createBean copies the settings onto an OutputClientNotification bean. Explicit polymorphism
 * keeps these rows out of queries on the base action class, so they are loaded by naming this
 * class.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputClientNotification;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.hibernate.annotations.Polymorphism;
import com.fr.third.org.hibernate.annotations.PolymorphismType;

/**
 * The stored settings of OutputClientNotification; same id as its base action row.
 */
@Entity
@Table(name = "fine_output_client_notice")
@Polymorphism(type = PolymorphismType.EXPLICIT)
public class OutputClientNotificationEntity extends BaseOutputActionEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "subject")
    private String subject;

    /**
     * Content may hold up to 65536 characters. Subject, mediaId and terminal use the default
     * column length.
     */
    @Column(name = "content", length = 65536)
    private String content;

    @Column(name = "mediaId")
    private String mediaId;

    /**
     * A plain int with no range check here; a new entity holds 0.
     */
    @Column(name = "linkOpenType")
    private int linkOpenType;

    @Column(name = "terminal")
    private String terminal;

    public OutputClientNotificationEntity() {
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

    /**
     * fillBean runs first to set the shared base fields, then each own column is copied. With
     * every field empty this still returns a bean, which the base class relies on to match kinds
     * by action name.
     */
    @Override
    public OutputClientNotification createBean() {
        OutputClientNotification bean = new OutputClientNotification();
        fillBean(bean);
        bean.setSubject(subject);
        bean.setContent(content);
        bean.setMediaId(mediaId);
        bean.setLinkOpenType(linkOpenType);
        bean.setTerminal(terminal);
        return bean;
    }
}

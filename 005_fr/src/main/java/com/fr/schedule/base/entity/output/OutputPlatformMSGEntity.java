/*
 * Stores the subject, content and link open type of a platform-message output action in a table
 * keyed by the id of its base action row, and fills an OutputPlatformMSG bean from them. Explicit
 * polymorphism keeps these rows out of base-class queries.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputPlatformMSG;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.hibernate.annotations.Polymorphism;
import com.fr.third.org.hibernate.annotations.PolymorphismType;

/**
 * The stored settings of OutputPlatformMSG; same id as its base action row.
 */
@Entity
@Table(name = "fine_output_platform_msg")
@Polymorphism(type = PolymorphismType.EXPLICIT)
public class OutputPlatformMSGEntity extends BaseOutputActionEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "subject")
    private String subject;

    @Column(name = "content", length = 65536)
    private String content;

    /**
     * A plain int with no range check here; a new entity holds 0.
     */
    @Column(name = "linkOpenType")
    private int linkOpenType;

    public OutputPlatformMSGEntity() {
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

    /**
     * The shared base fields come from fillBean before the three message columns. On an empty
     * instance this still returns a bean, which the base class needs to match kinds by action
     * name.
     */
    @Override
    public OutputPlatformMSG createBean() {
        OutputPlatformMSG bean = new OutputPlatformMSG();
        fillBean(bean);
        bean.setSubject(subject);
        bean.setContent(content);
        bean.setLinkOpenType(linkOpenType);
        return bean;
    }
}

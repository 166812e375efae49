/*
 * Stores the settings of an email output action in its own table, keyed by the id of its base
 * action row, and copies them onto an OutputEmail bean. Text columns carry the subject, the body
 * and three address lists. Three flags control attachments, body display and preview. Explicit
 * polymorphism means a query on the base action class does not return these rows, so they are read
 * by naming this class.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputEmail;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.hibernate.annotations.Polymorphism;
import com.fr.third.org.hibernate.annotations.PolymorphismType;

/**
 * The stored settings of OutputEmail; same id as its base action row.
 */
@Entity
@Table(name = "fine_output_email")
@Polymorphism(type = PolymorphismType.EXPLICIT)
public class OutputEmailEntity extends BaseOutputActionEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "subject")
    private String subject;

    @Column(name = "content", length = 65536)
    private String content;

    /**
     * The custom, cc and bcc address columns each take up to 65536 characters as one string. This
     * class does not split or check them.
     */
    @Column(name = "customAddress", length = 65536)
    private String customAddress;

    @Column(name = "ccAddress", length = 65536)
    private String ccAddress;

    @Column(name = "bccAddress", length = 65536)
    private String bccAddress;

    /**
     * The three flags are primitives, so a new entity starts with all of them false.
     */
    @Column(name = "useAttach")
    private boolean useAttach;

    @Column(name = "showContent")
    private boolean showContent;

    @Column(name = "mailPreview")
    private boolean mailPreview;

    public OutputEmailEntity() {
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

    /**
     * Copies every column after fillBean. On an empty instance the addresses are null and the
     * flags false. The returned bean still carries its kind's default action name, which is what
     * the base class compares.
     */
    @Override
    public OutputEmail createBean() {
        OutputEmail bean = new OutputEmail();
        fillBean(bean);
        bean.setSubject(subject);
        bean.setContent(content);
        bean.setCustomAddress(customAddress);
        bean.setCcAddress(ccAddress);
        bean.setBccAddress(bccAddress);
        bean.setUseAttach(useAttach);
        bean.setShowContent(showContent);
        bean.setMailPreview(mailPreview);
        return bean;
    }
}

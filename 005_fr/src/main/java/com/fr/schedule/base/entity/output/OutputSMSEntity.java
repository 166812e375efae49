/*
 * Stores the template code and template parameters of an SMS output action in a table keyed by the
 * id of its base action row, and fills an OutputSMS bean from them.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputSMS;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.hibernate.annotations.Polymorphism;
import com.fr.third.org.hibernate.annotations.PolymorphismType;

/**
 * The stored settings of OutputSMS; same id as its base action row.
 */
@Entity
@Table(name = "fine_output_sms")
@Polymorphism(type = PolymorphismType.EXPLICIT)
public class OutputSMSEntity extends BaseOutputActionEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "templateCode")
    private String templateCode;

    /**
     * The parameters are kept as one raw string of up to 65536 characters, and this entity does
     * not parse them.
     */
    @Column(name = "templateParams", length = 65536)
    private String templateParams;

    public OutputSMSEntity() {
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

    /**
     * The base fields come from fillBean, then both template columns are copied unchanged.
     */
    @Override
    public OutputSMS createBean() {
        OutputSMS bean = new OutputSMS();
        fillBean(bean);
        bean.setTemplateCode(templateCode);
        bean.setTemplateParams(templateParams);
        return bean;
    }
}

/*
 * Stores the printer list of a print output action as one text column in a table keyed by the id
 * of its base action row, and fills an OutputPrint bean from it.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputPrint;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.hibernate.annotations.Polymorphism;
import com.fr.third.org.hibernate.annotations.PolymorphismType;

/**
 * The stored settings of OutputPrint; same id as its base action row.
 */
@Entity
@Table(name = "fine_output_print")
@Polymorphism(type = PolymorphismType.EXPLICIT)
public class OutputPrintEntity extends BaseOutputActionEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The whole printer list is one string of up to 65536 characters, and this class does not
     * split it.
     */
    @Column(name = "printers", length = 65536)
    private String printers;

    public OutputPrintEntity() {
    }

    public String getPrinters() {
        return printers;
    }

    public void setPrinters(String printers) {
        this.printers = printers;
    }

    @Override
    public OutputPrint createBean() {
        OutputPrint bean = new OutputPrint();
        fillBean(bean);
        bean.setPrinters(printers);
        return bean;
    }
}

/*
 * Stores the class-name setting of one OutputClass action in its own table, keyed by the same id
 * as its base action row, and builds the OutputClass bean from it.
 */
package com.fr.schedule.base.entity.output;

import com.fr.schedule.base.bean.output.OutputClass;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;
import com.fr.third.org.hibernate.annotations.Polymorphism;
import com.fr.third.org.hibernate.annotations.PolymorphismType;

/**
 * The stored settings of OutputClass; same id as its base action row.
 */
@Entity
@Table(name = "fine_output_class")
@Polymorphism(type = PolymorphismType.EXPLICIT)
public class OutputClassEntity extends BaseOutputActionEntity {

    private static final long serialVersionUID = 1L;

    /**
     * The class name may take up to 1000 characters.
     */
    @Column(name = "actionClassName", length = 1000)
    private String actionClassName;

    public OutputClassEntity() {
    }

    public String getActionClassName() {
        return actionClassName;
    }

    public void setActionClassName(String actionClassName) {
        this.actionClassName = actionClassName;
    }

    /**
     * fillBean first sets the id, output id, result URL and a non-null action name. The base class
     * also calls this on an empty instance to learn this kind's action name, so it must not fail
     * when every field is null.
     */
    @Override
    public OutputClass createBean() {
        OutputClass bean = new OutputClass();
        fillBean(bean);
        bean.setActionClassName(actionClassName);
        return bean;
    }
}

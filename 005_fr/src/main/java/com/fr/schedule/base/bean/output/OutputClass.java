/*
 * Describes an output action that hands a task's common result to a class named by
 * actionClassName, once per task rather than per user; its own table row gets the base fields plus
 * that class name.
 */
package com.fr.schedule.base.bean.output;

import com.fr.schedule.base.entity.output.OutputClassEntity;
import com.fr.schedule.base.type.RunType;

/**
 * Hands the result to a user-supplied class.
 */
public class OutputClass extends BaseOutputAction {

    private static final long serialVersionUID = 1L;

    private String actionClassName;

    public OutputClass() {
        // Must equal the subtype name registered on BaseOutputAction, since Jackson picks the
        // class from this property.
        setActionName("OutputClass");
    }

    public String getActionClassName() {
        return actionClassName;
    }

    public void setActionClassName(String actionClassName) {
        this.actionClassName = actionClassName;
    }

    @Override
    public RunType runType() {
        return RunType.CUSTOM_CLASS;
    }

    @Override
    public boolean willExecuteByUser() {
        return false;
    }

    @Override
    public OutputClassEntity createOutputActionEntity() {
        OutputClassEntity entity = new OutputClassEntity();
        fillEntity(entity);
        entity.setActionClassName(actionClassName);
        return entity;
    }
}

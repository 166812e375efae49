/*
 * Pairs an FDLNodeStep with a DBTableBean and an int trigger type, as a serializable bean with
 * chained setters; equality and hash defer to the nested beans' own equals and hashCode.
 */
package com.solberix.api.fdl.common.bean.fdl;

import com.solberix.api.fdl.common.bean.DBTableBean;
import com.fr.stable.AssistUtils;

import java.io.Serializable;

public class FDLUpdateTableBean implements Serializable {
    private static final long serialVersionUID = -2242721718944264319L;

    /**
     * FDL步骤
     */
    private FDLNodeStep step;

    /**
     * 表
     */
    private DBTableBean table;

    /**
     * 触发类型：1手动调度；2自动调度
     */
    private int triggerType;

    public FDLNodeStep getStep() {
        return step;
    }

    /**
     * Step and table are stored by reference, so changing either nested bean after it is set also
     * changes this bean's equality and hash.
     */
    public FDLUpdateTableBean setStep(FDLNodeStep step) {
        this.step = step;
        return this;
    }

    public DBTableBean getTable() {
        return table;
    }

    public FDLUpdateTableBean setTable(DBTableBean table) {
        this.table = table;
        return this;
    }

    public int getTriggerType() {
        return triggerType;
    }

    /**
     * No check against FDLAdaptConstants.FDL.TRIGGER_TYPE is made; an unset trigger type stays 0,
     * which is neither MANUAL (1) nor AUTO (2).
     */
    public FDLUpdateTableBean setTriggerType(int triggerType) {
        this.triggerType = triggerType;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FDLUpdateTableBean
                && AssistUtils.equals(this.triggerType, ((FDLUpdateTableBean) obj).triggerType)
                && AssistUtils.equals(this.step, ((FDLUpdateTableBean) obj).step)
                && AssistUtils.equals(this.table, ((FDLUpdateTableBean) obj).table);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.step, this.table, this.triggerType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

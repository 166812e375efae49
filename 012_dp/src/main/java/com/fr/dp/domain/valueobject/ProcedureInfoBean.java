/*
 * Describes a stored procedure: its body text, its input parameters, its cursor parameter names
 * and whether it can be used. A new bean starts available with two empty lists. notAvailable
 * clears the flag and records a reason key in one step. No method sets the bean back to available.
 */
package com.fr.dp.domain.valueobject;

import com.fr.dp.config.domain.entities.bean.ProcedureParamBean;

import java.util.ArrayList;
import java.util.List;

public class ProcedureInfoBean {
    private String procedureContent;
    private List<ProcedureParamBean> inParams = new ArrayList<>();
    private List<String> cursorParams = new ArrayList<>();
    /**
     * Defaults to true, so a fresh bean counts as usable until notAvailable is called.
     */
    private boolean available = true;
    private String reasonKey;

    public String getProcedureContent() {
        return procedureContent;
    }

    public void setProcedureContent(String procedureContent) {
        this.procedureContent = procedureContent;
    }

    public List<ProcedureParamBean> getInParams() {
        return inParams;
    }

    public void setInParams(List<ProcedureParamBean> inParams) {
        this.inParams = inParams;
    }

    public List<String> getCursorParams() {
        return cursorParams;
    }

    public void setCursorParams(List<String> cursorParams) {
        this.cursorParams = cursorParams;
    }

    public boolean isAvailable() {
        return this.available;
    }

    public String getReasonKey() {
        return this.reasonKey;
    }

    /**
     * Sets both fields together. A second call keeps available false and replaces the earlier
     * reason key.
     */
    public void notAvailable(String reasonKey) {
        this.available = false;
        this.reasonKey = reasonKey;
    }
}

/*
 * Carries one error entry: an int loadType, an errorMsg string and a long endTime. It can be built
 * in one step with the three-argument constructor, or empty and then filled through the setters.
 * equals and hashCode both cover all three fields, and clone copies them into a new instance.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpdateErrorInfoBean implements Bean {
    private static final long serialVersionUID = 4796775503697270075L;
    private int loadType;
    private String errorMsg;
    private long endTime;

    /**
     * Leaves loadType and endTime at 0 and errorMsg at null until the setters are called.
     */
    public UpdateErrorInfoBean() {
    }

    public UpdateErrorInfoBean(int loadType, String errorMsg, long endTime) {
        this.loadType = loadType;
        this.errorMsg = errorMsg;
        this.endTime = endTime;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares loadType, endTime and errorMsg through AssistUtils after an instanceof test.
        // That test also makes a null argument return false.
        return obj instanceof UpdateErrorInfoBean
                && AssistUtils.equals(this.loadType, ((UpdateErrorInfoBean) obj).loadType)
                && AssistUtils.equals(this.endTime, ((UpdateErrorInfoBean) obj).endTime)
                && AssistUtils.equals(this.errorMsg, ((UpdateErrorInfoBean) obj).errorMsg);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(loadType, errorMsg, endTime);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The declared return type is Bean, not UpdateErrorInfoBean, so a caller that needs the
     * concrete type must cast the result. The three fields are copied through the setters.
     */
    @Override
    public Bean clone() {
        UpdateErrorInfoBean updateErrorInfoBean = new UpdateErrorInfoBean();
        updateErrorInfoBean.setLoadType(loadType);
        updateErrorInfoBean.setErrorMsg(errorMsg);
        updateErrorInfoBean.setEndTime(endTime);
        return updateErrorInfoBean;
    }
}

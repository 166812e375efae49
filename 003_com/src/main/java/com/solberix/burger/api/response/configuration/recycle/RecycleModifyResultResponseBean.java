/*
 * Reports the outcome of a recycle modification as an int result code with an optional error
 * message. The two create factories build it in a single call. equals, hashCode and clone all use
 * both fields.
 */
package com.solberix.burger.api.response.configuration.recycle;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class RecycleModifyResultResponseBean implements Bean {
    private int result;
    private String errMsg;

    /**
     * This one-argument form leaves errMsg at its default null, which is the same state that
     * create(result, null) produces.
     */
    public static RecycleModifyResultResponseBean create(int result) {
        RecycleModifyResultResponseBean bean = new RecycleModifyResultResponseBean();
        bean.setResult(result);
        return bean;
    }

    public static RecycleModifyResultResponseBean create(int result, String errMsg) {
        RecycleModifyResultResponseBean bean = new RecycleModifyResultResponseBean();
        bean.setResult(result);
        bean.setErrMsg(errMsg);
        return bean;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RecycleModifyResultResponseBean
                && this.result == ((RecycleModifyResultResponseBean) o).result
                && AssistUtils.equals(this.errMsg, ((RecycleModifyResultResponseBean) o).errMsg);
    }

    @Override
    public int hashCode() {
        // The int result is autoboxed into the Object array alongside errMsg, matching the two
        // fields that equals compares.
        return AssistUtils.hashCode(new Object[]{result, errMsg});
    }

    @Override
    public RecycleModifyResultResponseBean clone() {
        // The fields are a primitive and an immutable String, so copying them directly gives a
        // bean that changes independently of the source.
        RecycleModifyResultResponseBean clone = new RecycleModifyResultResponseBean();
        clone.setResult(this.result);
        clone.setErrMsg(this.errMsg);
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

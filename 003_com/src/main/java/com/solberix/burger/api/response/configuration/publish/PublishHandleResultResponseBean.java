/*
 * Returns the outcome of a publish handling call as an integer result code plus an optional list
 * of per-operation detail beans. The two create factories differ only in whether the detail list
 * is set. The one-argument form leaves the list null, so code reading getDetailInfo must cope with
 * null. equals, hashCode and clone all cover both fields.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class PublishHandleResultResponseBean implements Bean {

    private int result;
    private List<PublishOperationDetailResponseBean> detailInfo;

    public static PublishHandleResultResponseBean create(int result) {
        PublishHandleResultResponseBean responseBean = new PublishHandleResultResponseBean();
        responseBean.setResult(result);
        return responseBean;
    }

    /**
     * The given list is stored by reference, so any later change the caller makes to that list is
     * visible through this bean.
     */
    public static PublishHandleResultResponseBean create(int result, List<PublishOperationDetailResponseBean> detailInfo) {
        PublishHandleResultResponseBean responseBean = new PublishHandleResultResponseBean();
        responseBean.setResult(result);
        responseBean.setDetailInfo(detailInfo);
        return responseBean;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<PublishOperationDetailResponseBean> getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(List<PublishOperationDetailResponseBean> detailInfo) {
        this.detailInfo = detailInfo;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof PublishHandleResultResponseBean) &&
                AssistUtils.equals(result, ((PublishHandleResultResponseBean) obj).result) &&
                AssistUtils.equals(detailInfo, ((PublishHandleResultResponseBean) obj).detailInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(result, detailInfo);
    }

    @Override
    public PublishHandleResultResponseBean clone() {
        PublishHandleResultResponseBean responseBean = new PublishHandleResultResponseBean();
        responseBean.setResult(result);
        // The detail list goes through cloneBeans rather than direct assignment, while result is a
        // primitive and is copied as is.
        responseBean.setDetailInfo(BeanCloneUtils.cloneBeans(detailInfo));
        return responseBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

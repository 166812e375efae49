/*
 * Carries an integer result code and an optional list of operation detail beans, with the same
 * fields and behaviour as PublishHandleResultResponseBean. The one-argument create leaves the list
 * null, and the two-argument form stores the given list reference as is. equals and hashCode use
 * both fields, and clone passes the list through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class PublishOperationResponseBean implements Bean {
    private int result;
    private List<PublishOperationDetailResponseBean> detailInfo;

    public static PublishOperationResponseBean create(int result) {
        PublishOperationResponseBean responseBean = new PublishOperationResponseBean();
        responseBean.setResult(result);
        return responseBean;
    }

    /**
     * The list is kept by reference, so later changes the caller makes to it are seen through
     * getDetailInfo.
     */
    public static PublishOperationResponseBean create(int result, List<PublishOperationDetailResponseBean> detailInfo) {
        PublishOperationResponseBean responseBean = new PublishOperationResponseBean();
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
        return (obj instanceof PublishOperationResponseBean) &&
                AssistUtils.equals(result, ((PublishOperationResponseBean) obj).result) &&
                AssistUtils.equals(detailInfo, ((PublishOperationResponseBean) obj).detailInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(result, detailInfo);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The result code is a primitive and is copied directly. Only the list is handed to the clone
     * helper.
     */
    @Override
    public PublishOperationResponseBean clone() {
        PublishOperationResponseBean responseBean = new PublishOperationResponseBean();
        responseBean.setResult(result);
        responseBean.setDetailInfo(BeanCloneUtils.cloneBeans(detailInfo));
        return responseBean;
    }
}

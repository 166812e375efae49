/*
 * Summarises publish management state as four resource counts plus a list of per-resource publish
 * state beans. The create factory sets all five fields at once. Nothing here checks that the
 * counts agree with each other or with the list size, so that consistency is up to the caller.
 * equals and hashCode use the same five fields, and clone copies the counts directly and passes
 * the list to BeanCloneUtils.
 */
package com.solberix.burger.api.response.configuration.publish;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class PublishManageResponseBean implements Bean {

    /* 需要发布的资源数 */
    private int toPublishCount;
    /* 需要解除发布的资源数 */
    private int toUnpublishCount;
    /* 已经发布资源数 */
    private int publishCount;
    /* 资源总数 */
    private int totalCount;

    /**
     * Holds one entry per resource state. This class does not tie its length to totalCount or to
     * any other count.
     */
    private List<PublishStateResponseBean> detailBeanList;

    /**
     * The four int parameters are positional, so swapping two counts at a call site still compiles
     * and stores wrong values. Keep the order toPublish, toUnpublish, publish, total, then the
     * list.
     */
    public static PublishManageResponseBean create(int toPublishCount, int toUnpublishCount, int publishCount
            , int totalCount, List<PublishStateResponseBean> detailBeanList) {
        PublishManageResponseBean responseBean = new PublishManageResponseBean();
        responseBean.setToPublishCount(toPublishCount);
        responseBean.setToUnpublishCount(toUnpublishCount);
        responseBean.setPublishCount(publishCount);
        responseBean.setTotalCount(totalCount);
        responseBean.setDetailBeanList(detailBeanList);
        return responseBean;
    }

    public int getToPublishCount() {
        return toPublishCount;
    }

    public void setToPublishCount(int toPublishCount) {
        this.toPublishCount = toPublishCount;
    }

    public int getToUnpublishCount() {
        return toUnpublishCount;
    }

    public void setToUnpublishCount(int toUnpublishCount) {
        this.toUnpublishCount = toUnpublishCount;
    }

    public int getPublishCount() {
        return publishCount;
    }

    public void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<PublishStateResponseBean> getDetailBeanList() {
        return detailBeanList;
    }

    public void setDetailBeanList(List<PublishStateResponseBean> detailBeanList) {
        this.detailBeanList = detailBeanList;
    }

    @Override
    public boolean equals(Object obj) {
        // All four counts are compared before the list, so a mismatch in any count returns false
        // without comparing the lists.
        return (obj instanceof PublishManageResponseBean) &&
                AssistUtils.equals(toPublishCount, ((PublishManageResponseBean) obj).toPublishCount) &&
                AssistUtils.equals(toUnpublishCount, ((PublishManageResponseBean) obj).toUnpublishCount) &&
                AssistUtils.equals(publishCount, ((PublishManageResponseBean) obj).publishCount) &&
                AssistUtils.equals(totalCount, ((PublishManageResponseBean) obj).totalCount) &&
                AssistUtils.equals(detailBeanList, ((PublishManageResponseBean) obj).detailBeanList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(toPublishCount, toUnpublishCount, publishCount, totalCount, detailBeanList);
    }

    @Override
    public PublishManageResponseBean clone() {
        PublishManageResponseBean responseBean = new PublishManageResponseBean();
        responseBean.setToPublishCount(toPublishCount);
        responseBean.setToUnpublishCount(toUnpublishCount);
        responseBean.setPublishCount(publishCount);
        responseBean.setTotalCount(totalCount);
        // Unlike the cloneBeans call used for the lists in the other publish response classes,
        // this uses BeanCloneUtils.clone with a fully qualified name. Its result must still be
        // assignable to List<PublishStateResponseBean> for this line to compile.
        responseBean.setDetailBeanList(com.solberix.foundation.api.bean.BeanCloneUtils.clone(detailBeanList));
        return responseBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}

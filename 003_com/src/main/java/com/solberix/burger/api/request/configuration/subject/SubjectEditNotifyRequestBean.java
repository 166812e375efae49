/*
 * Describes one edit event within a subject editing session: who made it, which resource and key
 * it touches, when, what kind of operation, and an arbitrary data payload. equals compares the
 * primitives with == and the rest through AssistUtils.equals, hashCode covers the same seven
 * fields, and clone copies them into a new bean.
 */
package com.solberix.burger.api.request.configuration.subject;

import com.solberix.burger.api.request.configuration.user.UserInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class SubjectEditNotifyRequestBean implements Bean {
    private String subjectEditSessionId;//编辑会话id
    private UserInfoBean userInfo;//用户信息
    private String editKeyId;//修改资源的唯一标示（比如业务包editKeyId，表editKeyId等等，这个业务id就是唯一的）
    private String resourceId;//修改对象的唯一id
    /**
     * A primitive long, so it stays 0 until set, and a request that omits it cannot be told apart
     * from one that sends 0.
     */
    private long timeStamp;//时间戳
    /**
     * Also a primitive, defaulting to 0 when never set.
     */
    private int operationType;//操作类型
    /**
     * Typed as Object, so whether two notifications are equal depends on the equals of whatever
     * payload object is stored here.
     */
    private Object data;//具体数据


    public String getSubjectEditSessionId() {
        return subjectEditSessionId;
    }

    public void setSubjectEditSessionId(String subjectEditSessionId) {
        this.subjectEditSessionId = subjectEditSessionId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getEditKeyId() {
        return editKeyId;
    }

    public void setEditKeyId(String editKeyId) {
        this.editKeyId = editKeyId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object o) {
        // Because && short-circuits, a differing timestamp or operation type ends the check before
        // any object field is compared.
        return o instanceof SubjectEditNotifyRequestBean && this.timeStamp == ((SubjectEditNotifyRequestBean) o).timeStamp
                && this.operationType == ((SubjectEditNotifyRequestBean) o).operationType
                && AssistUtils.equals(this.subjectEditSessionId, ((SubjectEditNotifyRequestBean) o).subjectEditSessionId)
                && AssistUtils.equals(this.userInfo, ((SubjectEditNotifyRequestBean) o).userInfo)
                && AssistUtils.equals(this.editKeyId, ((SubjectEditNotifyRequestBean) o).editKeyId)
                && AssistUtils.equals(this.resourceId, ((SubjectEditNotifyRequestBean) o).resourceId)
                && AssistUtils.equals(this.data, ((SubjectEditNotifyRequestBean) o).data);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(subjectEditSessionId, userInfo, editKeyId, resourceId, timeStamp, operationType, data);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SubjectEditNotifyRequestBean clone() {
        SubjectEditNotifyRequestBean bean = new SubjectEditNotifyRequestBean();
        bean.setSubjectEditSessionId(this.subjectEditSessionId);
        // userInfo passes through BeanCloneUtils.cloneBean, but data is assigned as the same
        // reference, so the clone and the original share one payload object and a change to it
        // shows in both.
        bean.setUserInfo(BeanCloneUtils.cloneBean(this.userInfo));
        bean.setEditKeyId(this.editKeyId);
        bean.setResourceId(this.resourceId);
        bean.setTimeStamp(this.timeStamp);
        bean.setOperationType(this.operationType);
        bean.setData(this.data);
        return bean;
    }
}

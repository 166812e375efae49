/*
 * Carries one notification about an edit to a resource: the edit key, the user who made it, the
 * resource id, a timestamp, an integer operation type and an untyped payload. A bean is filled
 * either all at once through the static factory or field by field through the setters. Equality
 * and hashing cover all six fields, so two notifications match only when every field matches,
 * payload included. Cloning passes the user info through BeanCloneUtils.cloneBean and assigns the
 * other fields directly.
 */
package com.solberix.burger.api.bean.configuration.table.notify;

import com.solberix.burger.api.request.configuration.user.UserInfoBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class SubjectEditResourceNotifyBean implements Bean {
    private String editKeyId;
    private UserInfoBean userInfo;
    private String resourceId;
    private long timeStamp;
    private int operationType;
    private Object data;

    /**
     * Fills each field through its setter in a single call; no argument is checked, so null
     * strings, null user info or null data are stored exactly as given.
     */
    public static SubjectEditResourceNotifyBean create(String editKeyId, UserInfoBean userInfo, String resourceId, long timeStamp, int operationType, Object data){
        SubjectEditResourceNotifyBean subjectEditResourceNotifyBean = new SubjectEditResourceNotifyBean();
        subjectEditResourceNotifyBean.setEditKeyId(editKeyId);
        subjectEditResourceNotifyBean.setUserInfo(userInfo);
        subjectEditResourceNotifyBean.setResourceId(resourceId);
        subjectEditResourceNotifyBean.setTimeStamp(timeStamp);
        subjectEditResourceNotifyBean.setOperationType(operationType);
        subjectEditResourceNotifyBean.setData(data);

        return subjectEditResourceNotifyBean;
    }


    public String getEditKeyId() {
        return editKeyId;
    }

    public void setEditKeyId(String editKeyId) {
        this.editKeyId = editKeyId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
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

    /**
     * The two primitives are compared first with ==, then the four reference fields through
     * AssistUtils.equals; the instanceof test also makes a null argument return false. The payload
     * is typed as Object, so whether two payloads match rests on that object's own equals.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SubjectEditResourceNotifyBean
                && this.timeStamp == ((SubjectEditResourceNotifyBean) o).timeStamp
                && this.operationType == ((SubjectEditResourceNotifyBean) o).operationType
                && AssistUtils.equals(this.editKeyId, ((SubjectEditResourceNotifyBean) o).editKeyId)
                && AssistUtils.equals(this.userInfo, ((SubjectEditResourceNotifyBean) o).userInfo)
                && AssistUtils.equals(this.resourceId, ((SubjectEditResourceNotifyBean) o).resourceId)
                && AssistUtils.equals(this.data, ((SubjectEditResourceNotifyBean) o).data);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal notifications always produce
        // equal hash codes.
        return AssistUtils.hashCode(this.editKeyId, this.userInfo, this.resourceId, this.timeStamp, this.operationType, this.data);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * The copy is built through setters rather than Object.clone.
     */
    @Override
    public SubjectEditResourceNotifyBean clone() {
        SubjectEditResourceNotifyBean subjectEditResourceNotifyBean = new SubjectEditResourceNotifyBean();
        subjectEditResourceNotifyBean.setEditKeyId(this.editKeyId);
        subjectEditResourceNotifyBean.setResourceId(this.resourceId);
        // User info is the only field passed through the bean clone utility.
        subjectEditResourceNotifyBean.setUserInfo(BeanCloneUtils.cloneBean(this.userInfo));
        subjectEditResourceNotifyBean.setTimeStamp(this.timeStamp);
        subjectEditResourceNotifyBean.setOperationType(this.operationType);
        // The payload is the same reference in both beans, so changes to a mutable payload show
        // through the original and the copy alike.
        subjectEditResourceNotifyBean.setData(this.data);
        return subjectEditResourceNotifyBean;
    }
}

/*
 * Gathers the settings for notifying about a result: an on/off switch, the condition to notify
 * under, five string lists of recipients by department, role and user, and one flag bean each for
 * platform, email and SMS delivery. Every field starts with a value, so a fresh bean has empty
 * lists and built notifier beans rather than nulls. Equality and hashing compare all ten fields,
 * and clone passes every field except the notification boolean through BeanCloneUtils.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class ResultNotifyBean implements Bean {

    /**
     * Off by default; the condition and channel beans below keep their own values whether or not
     * this switch is on.
     */
    private boolean notification = false;
    /**
     * Starts with onFailed true, the same value NotifyCondition uses as its own default.
     */
    private NotifyCondition condition = new NotifyCondition(true);

    /**
     * Each recipient list starts empty rather than null; the getters hand out these live lists, so
     * adding to a returned list changes this bean, and a setter given null replaces the list with
     * null.
     */
    private List<String> departmentIds = new ArrayList<String>();
    private List<String> roleIds = new ArrayList<String>();
    private List<String> roleNames = new ArrayList<String>();
    private List<String> userIds = new ArrayList<String>();
    private List<String> userNames = new ArrayList<String>();

    /**
     * Platform delivery is built with true, and email and SMS with false, each through its
     * one-argument constructor.
     */
    private PlatformNotifyBean platformNotify = new PlatformNotifyBean(true);
    private EmailNotifyBean emailNotify = new EmailNotifyBean(false);
    private SmsNotifyBean smsNotify = new SmsNotifyBean(false);

    public boolean isNotification() {
        return notification;
    }

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public NotifyCondition getCondition() {
        return condition;
    }

    public void setCondition(NotifyCondition condition) {
        this.condition = condition;
    }

    public List<String> getDepartmentIds() {
        return departmentIds;
    }

    public void setDepartmentIds(List<String> departmentIds) {
        this.departmentIds = departmentIds;
    }

    public List<String> getRoleIds() {
        return roleIds;
    }

    public void setRoleIds(List<String> roleIds) {
        this.roleIds = roleIds;
    }

    public List<String> getRoleNames() {
        return roleNames;
    }

    public void setRoleNames(List<String> roleNames) {
        this.roleNames = roleNames;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public void setUserNames(List<String> userNames) {
        this.userNames = userNames;
    }

    public PlatformNotifyBean getPlatformNotify() {
        return platformNotify;
    }

    public void setPlatformNotify(PlatformNotifyBean platformNotify) {
        this.platformNotify = platformNotify;
    }

    public EmailNotifyBean getEmailNotify() {
        return emailNotify;
    }

    public void setEmailNotify(EmailNotifyBean emailNotify) {
        this.emailNotify = emailNotify;
    }

    public SmsNotifyBean getSmsNotify() {
        return smsNotify;
    }

    public void setSmsNotify(SmsNotifyBean smsNotify) {
        this.smsNotify = smsNotify;
    }

    /**
     * Compares all ten fields, so any single difference, such as one extra role id, makes the
     * beans unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ResultNotifyBean
                && AssistUtils.equals(notification, ((ResultNotifyBean) obj).notification)
                && AssistUtils.equals(condition, ((ResultNotifyBean) obj).condition)
                && AssistUtils.equals(departmentIds, ((ResultNotifyBean) obj).departmentIds)
                && AssistUtils.equals(roleIds, ((ResultNotifyBean) obj).roleIds)
                && AssistUtils.equals(roleNames, ((ResultNotifyBean) obj).roleNames)
                && AssistUtils.equals(userIds, ((ResultNotifyBean) obj).userIds)
                && AssistUtils.equals(userNames, ((ResultNotifyBean) obj).userNames)
                && AssistUtils.equals(platformNotify, ((ResultNotifyBean) obj).platformNotify)
                && AssistUtils.equals(emailNotify, ((ResultNotifyBean) obj).emailNotify)
                && AssistUtils.equals(smsNotify, ((ResultNotifyBean) obj).smsNotify);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(notification, condition, departmentIds, roleIds, roleNames, userIds, userNames, platformNotify, emailNotify, smsNotify);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Starts from the no-argument constructor and then overwrites every default with this bean's
     * values, so none of the field-initializer defaults survive into the copy. The string lists
     * use BeanCloneUtils.clone and the nested beans use BeanCloneUtils.cloneBean.
     */
    @Override
    public ResultNotifyBean clone() {
        ResultNotifyBean bean = new ResultNotifyBean();
        bean.setNotification(notification);
        bean.setCondition(BeanCloneUtils.cloneBean(condition));
        bean.setDepartmentIds(BeanCloneUtils.clone(departmentIds));
        bean.setRoleIds(BeanCloneUtils.clone(roleIds));
        bean.setRoleNames(BeanCloneUtils.clone(roleNames));
        bean.setUserIds(BeanCloneUtils.clone(userIds));
        bean.setUserNames(BeanCloneUtils.clone(userNames));
        bean.setPlatformNotify(BeanCloneUtils.cloneBean(platformNotify));
        bean.setEmailNotify(BeanCloneUtils.cloneBean(emailNotify));
        bean.setSmsNotify(BeanCloneUtils.cloneBean(smsNotify));
        return bean;
    }
}

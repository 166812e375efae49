/*
 * On/off switches for the authority features: grade, post, data connection, report editing and
 * schedule. With the no-argument constructor every switch is false until set, so the features
 * count as off.
 */
package com.fr.decision.webservice.bean.authority;

/**
 * 权限设置: 各项权限功能是否开启
 */
public class AuthorityConfigBean {

    private boolean gradeAuth;
    private boolean postAuth;
    private boolean dataConnectAuth;
    private boolean editReportAuth;
    private boolean scheduleAuth;

    public AuthorityConfigBean() {
    }

    public boolean isGradeAuth() {
        return gradeAuth;
    }

    public void setGradeAuth(boolean gradeAuth) {
        this.gradeAuth = gradeAuth;
    }

    public boolean isPostAuth() {
        return postAuth;
    }

    public void setPostAuth(boolean postAuth) {
        this.postAuth = postAuth;
    }

    public boolean isDataConnectAuth() {
        return dataConnectAuth;
    }

    public void setDataConnectAuth(boolean dataConnectAuth) {
        this.dataConnectAuth = dataConnectAuth;
    }

    public boolean isEditReportAuth() {
        return editReportAuth;
    }

    public void setEditReportAuth(boolean editReportAuth) {
        this.editReportAuth = editReportAuth;
    }

    public boolean isScheduleAuth() {
        return scheduleAuth;
    }

    public void setScheduleAuth(boolean scheduleAuth) {
        this.scheduleAuth = scheduleAuth;
    }
}

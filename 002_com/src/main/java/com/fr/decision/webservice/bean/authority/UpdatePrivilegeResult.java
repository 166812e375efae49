/*
 * Wraps one boolean outcome; the no-argument constructor leaves it false, so a result counts as
 * failed until success is set.
 */
package com.fr.decision.webservice.bean.authority;

/**
 * 修改权限的结果
 */
public class UpdatePrivilegeResult {

    private boolean success;

    public UpdatePrivilegeResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public UpdatePrivilegeResult(boolean success) {
        this.success = success;
    }
}

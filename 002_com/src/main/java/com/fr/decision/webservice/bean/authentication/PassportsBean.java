/*
 * Pairs two PassportBean configs: one for manually created users and one for synced users; each
 * yields its Passport through createPassport.
 */
package com.fr.decision.webservice.bean.authentication;

/**
 * 手动创建的用户与同步来的用户各自使用的认证方式
 */
public class PassportsBean {

    /**
     * Either may be null until set; the no-argument constructor leaves both null.
     */
    private PassportBean manualOperationType;
    private PassportBean syncOperationType;

    public PassportsBean() {
    }

    public PassportsBean(PassportBean manualOperationType, PassportBean syncOperationType) {
        this.manualOperationType = manualOperationType;
        this.syncOperationType = syncOperationType;
    }

    public PassportBean getManualOperationType() {
        return manualOperationType;
    }

    public void setManualOperationType(PassportBean manualOperationType) {
        this.manualOperationType = manualOperationType;
    }

    public PassportBean getSyncOperationType() {
        return syncOperationType;
    }

    public void setSyncOperationType(PassportBean syncOperationType) {
        this.syncOperationType = syncOperationType;
    }
}

/*
 * Carries the outcome of a Kerberos file check: a success flag, an error code and message, the
 * principals found, and the related file info. It can be built empty and filled through setters,
 * or built with the three-argument constructor for the status fields alone.
 */
package com.fr.decision.webservice.bean.datasource.kerberos;

import java.util.Collection;

/**
 * Kerberos 文件检测结果
 */
public class KerberosDetectResultBean {

    private boolean success;
    private String errorCode;
    private String errorMsg;
    private Collection<String> principals;
    private KerberosInfoBean kerberosInfo;

    public KerberosDetectResultBean() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Collection<String> getPrincipals() {
        return principals;
    }

    public void setPrincipals(Collection<String> principals) {
        this.principals = principals;
    }

    public KerberosInfoBean getKerberosInfo() {
        return kerberosInfo;
    }

    public void setKerberosInfo(KerberosInfoBean kerberosInfo) {
        this.kerberosInfo = kerberosInfo;
    }

    /**
     * Fills only the three status fields; principals and kerberosInfo stay null until their
     * setters run.
     */
    public KerberosDetectResultBean(boolean success, String errorCode, String errorMsg) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}

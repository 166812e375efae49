/*
 * Reports the outcome of one cache operation: a success flag, an error code and message, an
 * operator count and a disk space limit. SubjectEditPolarsCacheNotifyBean stores instances of this
 * class as the values of its statusInfoMap. All five fields take part in equals, hashCode and
 * clone, so a new field must be added to each of them.
 */
package com.solberix.burger.api.bean.configuration.table.notify;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class PolarsCacheInfoNotifyBean implements Bean {
    /**
     * The fields have no initializers. A new instance reads success false, errorCode and
     * errorMessage null, operatorSize 0 and diskSpaceLimit 0L until the setters run.
     */
    private boolean success;
    private String errorCode;
    private int operatorSize;
    private long diskSpaceLimit;
    private String errorMessage;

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

    public int getOperatorSize() {
        return operatorSize;
    }

    public void setOperatorSize(int operatorSize) {
        this.operatorSize = operatorSize;
    }

    public long getDiskSpaceLimit() {
        return diskSpaceLimit;
    }

    public void setDiskSpaceLimit(long diskSpaceLimit) {
        this.diskSpaceLimit = diskSpaceLimit;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof PolarsCacheInfoNotifyBean &&
                AssistUtils.equals(this.success, ((PolarsCacheInfoNotifyBean) object).success) &&
                AssistUtils.equals(this.operatorSize, ((PolarsCacheInfoNotifyBean) object).operatorSize) &&
                AssistUtils.equals(this.diskSpaceLimit, ((PolarsCacheInfoNotifyBean) object).diskSpaceLimit) &&
                AssistUtils.equals(this.errorCode, ((PolarsCacheInfoNotifyBean) object).errorCode) &&
                AssistUtils.equals(this.errorMessage, ((PolarsCacheInfoNotifyBean) object).errorMessage);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.success, this.errorCode, this.operatorSize, this.diskSpaceLimit, this.errorMessage);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public PolarsCacheInfoNotifyBean clone() {
        // Copies all five fields. The order of the setter calls has no effect, because each call
        // only assigns its own field.
        PolarsCacheInfoNotifyBean clone = new PolarsCacheInfoNotifyBean();
        clone.setErrorCode(this.errorCode);
        clone.setSuccess(this.success);
        clone.setOperatorSize(this.operatorSize);
        clone.setDiskSpaceLimit(this.diskSpaceLimit);
        clone.setErrorMessage(this.errorMessage);
        return clone;
    }
}

/*
 * Shared status holder for check results; a new result reports SUCCESS until setStatus changes it.
 */
package com.fr.dp.catalog.interfaces.dto;

public abstract class BaseCheckResult implements CheckResult {

    private Status status;

    public BaseCheckResult() {
        status = Status.SUCCESS;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}

/*
 * Mutable span status that starts at OK rather than UNSET; setStatus stores whatever code it is
 * given.
 */
package com.solberix.telemetry;

public final class StatusImpl implements Status {
    private StatusCode code;

    public StatusImpl() {
        this.code = StatusCode.OK;
    }

    @Override
    public void setStatus(StatusCode code) {
        this.code = code;
    }

    @Override
    public StatusCode getStatus() {
        return code;
    }
}

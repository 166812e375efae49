package com.solberix.telemetry;

/**
 * Represents the status of a span.
 */
public interface Status {
    /**
     * @param code the status code.
     */
    void setStatus(StatusCode code);

    /**
     * Gets the status code.
     *
     * @return the status code.
     */
    StatusCode getStatus();
}

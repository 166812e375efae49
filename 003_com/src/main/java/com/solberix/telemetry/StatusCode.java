package com.solberix.telemetry;

/**
 * The canonical status code of a span.
 */
public enum StatusCode {
    /**
     * The default status.
     */
    UNSET,
    /**
     * The Span has been validated by an Application developers or Operator to have completed
     * successfully.
     */
    OK,
    /**
     * The Span contains an error.
     */
    ERROR
}

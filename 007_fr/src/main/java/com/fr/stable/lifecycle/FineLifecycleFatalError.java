package com.fr.stable.lifecycle;

/**
 * A start failure of a known kind.
 */
public class FineLifecycleFatalError extends LifecycleFatalError {

    private static final long serialVersionUID = 1L;

    private final transient ErrorType errorType;

    public FineLifecycleFatalError(String message, ErrorType errorType) {
        super(message);
        this.errorType = errorType == null ? ErrorTypeHelper.DEFAULT_TYPE : errorType;
    }

    public FineLifecycleFatalError(String message, ErrorType errorType, Throwable cause) {
        super(message, cause);
        this.errorType = errorType == null ? ErrorTypeHelper.DEFAULT_TYPE : errorType;
    }

    public ErrorType getErrorType() {
        return errorType;
    }
}

/*
 * Match condition that recognises a Polars error line carrying one specific error code.
 */
package com.solberix.adapt.polars.exception.deal.condition;

import com.lorbenex.polars.spi.error.ErrorCode;

public class ErrorCodeCondition implements MatchCondition {

    private final ErrorCode errorCode;

    public static ErrorCodeCondition create(ErrorCode errorCode) {
        return new ErrorCodeCondition(errorCode);
    }

    private ErrorCodeCondition(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public boolean match(String errorMessage) {
        // Both substrings are searched independently anywhere in the line; they need not be
        // adjacent or in order.
        boolean contains = errorMessage.contains("PolarsErrorCode") && errorMessage.contains(errorCode.getValue());
        return contains;
    }
}

/*
 * Unchecked exception for failures while an operator processes blocks; each constructor passes its
 * arguments straight to RuntimeException.
 */
package com.lorbenex.polars.block.operator.base;

public class OperatorProcessException extends RuntimeException {

  public OperatorProcessException() {
  }

  public OperatorProcessException(String message) {
    super(message);
  }

  public OperatorProcessException(String message, Throwable cause) {
    super(message, cause);
  }

  public OperatorProcessException(Throwable cause) {
    super(cause);
  }

  /**
   * Lets subclasses turn off suppressed exceptions or the writable stack trace.
   */
  protected OperatorProcessException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}

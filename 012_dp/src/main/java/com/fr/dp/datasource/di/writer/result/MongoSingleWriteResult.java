/*
 * Holds the outcome of a single MongoDB write: a success flag, an optional MongoException and an
 * optional UpdateResult. The shorter constructors pass null for the parts they omit to the
 * three-argument one.
 */
package com.fr.dp.datasource.di.writer.result;

import com.mongodb.MongoException;
import com.mongodb.client.result.UpdateResult;

/**
 * Mongo单次写入的结果.
 *
 */
public class MongoSingleWriteResult {

  private final boolean success;
  private final MongoException exception;
  private final UpdateResult updateResult;

  public MongoSingleWriteResult(boolean success) {
    // Both the exception and the update result stay null, so their getters return null.
    this(success, null, null);
  }

  public MongoSingleWriteResult(boolean success, MongoException exception) {
    this(success, exception, null);
  }

  public MongoSingleWriteResult(boolean success, UpdateResult updateResult) {
    this(success, null, updateResult);
  }

  /**
   * Nothing ties success to the presence of an exception or result; any combination, including
   * both null, is accepted.
   */
  public MongoSingleWriteResult(boolean success, MongoException exception, UpdateResult updateResult) {
    this.success = success;
    this.exception = exception;
    this.updateResult = updateResult;
  }

  public boolean isSuccess() {
    return success;
  }

  public MongoException getException() {
    return exception;
  }

  public UpdateResult getUpdateResult() {
    return updateResult;
  }
}

/*
 * Holds the outcome of a MongoDB bulk write: a success flag plus the driver's bulk write
 * exception, its BulkWriteResult, or both. The fields are final and are set once in the
 * constructor.
 */
package com.fr.dp.datasource.di.writer.result;

import com.mongodb.MongoBulkWriteException;
import com.mongodb.bulk.BulkWriteResult;

/**
 * Mongo批量写入结果.
 */
public class MongoBulkWriteResult {

  private final boolean success;
  private final MongoBulkWriteException bulkWriteException;
  private final BulkWriteResult bulkWriteResult;

  public MongoBulkWriteResult(boolean success, MongoBulkWriteException bulkWriteException) {
    // Leaves the bulk write result null, so getBulkWriteResult returns null for objects built this
    // way.
    this(success, bulkWriteException, null);
  }

  /**
   * Nothing checks that the success flag matches whether an exception is given; callers must keep
   * the two consistent.
   */
  public MongoBulkWriteResult(boolean success, MongoBulkWriteException bulkWriteException, BulkWriteResult bulkWriteResult) {
    this.success = success;
    this.bulkWriteException = bulkWriteException;
    this.bulkWriteResult = bulkWriteResult;
  }

  public boolean isSuccess() {
    return success;
  }

  public MongoBulkWriteException getBulkWriteException() {
    return bulkWriteException;
  }

  public BulkWriteResult getBulkWriteResult() {
    return bulkWriteResult;
  }
}

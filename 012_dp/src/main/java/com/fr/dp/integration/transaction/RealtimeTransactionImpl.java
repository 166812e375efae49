/*
 * Holds one transaction's records in a heap list and moves them to a FileBasedList once the heap
 * list grows past a fixed size. The start point is fixed at construction; the end point starts
 * equal to it and is replaced by each setTransactionEndPoint call.
 */
package com.fr.dp.integration.transaction;

import com.fr.dp.util.DPConstants;
import com.fr.dp.util.FileBasedList;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RealtimeTransactionImpl<P, T extends Serializable> implements RealtimeTransaction<P, T> {

  private final String transactionId;
  private List<T> recordList;
  private final P transactionStartPoint;
  private P transactionEndPoint;

  public static final int MAX_RECORDS_IN_HEAP_PER_TRANSACTION = 10000;

  public RealtimeTransactionImpl(String transactionId, P transactionStartPoint) {
    this.transactionId = transactionId;
    this.recordList = new LinkedList<>();
    this.transactionStartPoint = transactionStartPoint;
    this.transactionEndPoint = transactionStartPoint;
  }

  @Override
  public String getTransactionId() {
    return transactionId;
  }

  @Override
  public P getTransactionStartPoint() {
    return transactionStartPoint;
  }

  @Override
  public P getTransactionEndPoint() {
    return transactionEndPoint;
  }

  @Override
  public void setTransactionEndPoint(P transactionEndPoint) {
    this.transactionEndPoint = transactionEndPoint;
  }

  @Override
  public void addRecord(T record) {
    // The size check runs before the add, so the move happens on the add that follows the 10001st
    // record: all 10001 are copied over and the new record goes to the file-based list. Later adds
    // skip the copy because of the instanceof test.
    if (recordList.size() > MAX_RECORDS_IN_HEAP_PER_TRANSACTION && !(recordList instanceof FileBasedList)) {
      List<T> fileBasedList = new FileBasedList<T>(MAX_RECORDS_IN_HEAP_PER_TRANSACTION, DPConstants.PIPELINE_TEMP_FOLDER);
      fileBasedList.addAll(recordList);
      this.recordList = fileBasedList;
    }
    recordList.add(record);
  }

  @Override
  public Iterator<T> getRecords() {
    return recordList.iterator();
  }

  @Override
  public void close() {
    // Only the file-based list is closed; a heap list is simply left to the garbage collector.
    if (recordList instanceof FileBasedList) {
      ((FileBasedList) recordList).close();
    }
  }
}

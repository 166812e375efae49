/*
 * Contract for one buffered source transaction: an id, start and end positions of type P, and a
 * record sequence that close releases.
 */
package com.fr.dp.integration.transaction;

import java.io.Serializable;
import java.util.Iterator;

public interface RealtimeTransaction<P, T extends Serializable> {

  String getTransactionId();

  P getTransactionStartPoint();

  P getTransactionEndPoint();

  void setTransactionEndPoint(P transactionEndPoint);

  void addRecord(T record);

  Iterator<T> getRecords();

  void close();

}
